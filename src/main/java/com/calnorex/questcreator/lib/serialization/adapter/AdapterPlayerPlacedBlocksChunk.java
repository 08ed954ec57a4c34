/*
 * Singleton adapter for PlayerPlacedBlocksChunk. Writing hands the DataIO to the chunk's own write
 * method. Reading builds an empty chunk and lets it fill itself from the reader, so the chunk
 * class alone defines the stored layout.
 */
package com.calnorex.questcreator.lib.serialization.adapter;

import com.calnorex.gcore.lib.serialization.adapter.DataAdapter;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.questcreator.data.PlayerPlacedBlocksChunk;

public final class AdapterPlayerPlacedBlocksChunk extends DataAdapter<PlayerPlacedBlocksChunk> {

	// -------------------------------------------------
	//  Constructors, instance, etc.
	// -------------------------------------------------

	public static final AdapterPlayerPlacedBlocksChunk INSTANCE = new AdapterPlayerPlacedBlocksChunk();

	private AdapterPlayerPlacedBlocksChunk() {
		super(PlayerPlacedBlocksChunk.class, 1);
	}

	// -------------------------------------------------
	//  Read & Write
	// -------------------------------------------------

	public void write(PlayerPlacedBlocksChunk data, DataIO writer) throws Throwable {
		data.write(writer);
	}

	/**
	 * Only version 1, the number given to the superclass constructor, is understood. Any other
	 * version throws IllegalArgumentException instead of returning a half-read chunk.
	 */
	public PlayerPlacedBlocksChunk read(int version, DataIO reader) throws Throwable {
		if (version == 1) {
			PlayerPlacedBlocksChunk data = new PlayerPlacedBlocksChunk();
			data.read(reader);
			return data;
		} else {
			throw new IllegalArgumentException("unknown adapter version " + version);
		}
	}

}
