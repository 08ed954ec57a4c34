/*
 * Tracks which blocks players placed, stored as one JSON file per chunk keyed by world name and
 * chunk coordinates. Lookups fetch the chunk record, creating an empty one if it is missing, and
 * ask it about the position. Sets and removals run through operateAsync and then mark the chunk
 * for saving. All three public paths do nothing, or answer false, when the configured cache
 * removal time is zero or less. The constructor registers the instance returned by inst().
 */
package com.calnorex.questcreator.data;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.data.board.keyed.UniKeyedBoardRemoteJson;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.wrapper.WrapperBoolean;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class BoardLocalPlayerBlocksQC extends UniKeyedBoardRemoteJson<String, PlayerPlacedBlocksChunk> {

	private static BoardLocalPlayerBlocksQC instance = null;
	public static BoardLocalPlayerBlocksQC inst() { return instance; }

	public BoardLocalPlayerBlocksQC() {
		super(QuestCreator.inst(), "questcreator_local_player_blocks", PlayerPlacedBlocksChunk.class, 20 * 60);
		// inst() returns null until a board has been constructed.
		BoardLocalPlayerBlocksQC.instance = this;
		setPrettyJson(false);
	}

	// chunk ids
	public static String chunkId(Block block) { return chunkId(block.getWorld(), block.getX(), block.getZ()); }
	public static String chunkId(BlockState block) { return chunkId(block.getWorld(), block.getX(), block.getZ()); }
	public static String chunkId(World world, int x, int z) { return chunkId(world.getName(), x, z); }
	/**
	 * Shifting right by 4 turns block coordinates into chunk coordinates. For example, world "w"
	 * with x=35 and z=-1 gives "w_2_-1", because the arithmetic shift rounds negative values down.
	 */
	public static String chunkId(String world, int x, int z) { return world + "_" + (x >> 4) + "_" + (z >> 4); }
	/**
	 * Parses from the end so that world names containing underscores still work. For
	 * "my_world_2_-1", the last two underscores mark off 2 and -1, and "my_world" is the world
	 * name. A world that is not loaded gives false, and a non-numeric coordinate throws
	 * NumberFormatException.
	 */
	public static boolean isChunkLoaded(String chunkId) {
		int last = chunkId.lastIndexOf('_');
		int beforeLast = chunkId.lastIndexOf('_', last - 1);
		World world = Bukkit.getWorld(chunkId.substring(0, beforeLast));
		if (world == null) {
			return false;
		}
		int x = Integer.parseInt(chunkId.substring(beforeLast + 1, last));
		int z = Integer.parseInt(chunkId.substring(last + 1));
		return world.isChunkLoaded(x, z);
	}

	// placed by player
	public boolean wasPlacedByPlayer(BlockState block) { return wasPlacedByPlayer(block.getWorld(), block.getX(), block.getY(), block.getZ(), Mat.fromBlock(block).orAir()); }
	public boolean wasPlacedByPlayer(Block block) { return wasPlacedByPlayer(block.getWorld(), block.getX(), block.getY(), block.getZ(), Mat.fromBlock(block).orAir()); }
	/**
	 * The callback writes into the WrapperBoolean. The method returns whatever the callback stored
	 * by the time fetchValue returns, or false if nothing was stored. A missing chunk is supplied
	 * as a new empty chunk, which answers false.
	 */
	private boolean wasPlacedByPlayer(World world, int x, int y, int z, Mat current) {
		if (ConfigQC.playerPlacedBlocksCacheRemovalMillis <= 0L) {
			return false;
		}
		String chunkId = chunkId(world, x, z);
		WrapperBoolean res = WrapperBoolean.of(false);
		fetchValue(BukkitThread.SYNC, chunkId, found -> {
			res.set(found.wasPlacedByPlayer(x, y, z, current));
		}, () -> new PlayerPlacedBlocksChunk(), false, true);
		return res.get();
	}
	
	/**
	 * A block with no known material gives a null type, which the next overload ignores. The
	 * lookup path uses orAir instead.
	 */
	public void setPlacedByPlayer(Block block) { setPlacedByPlayer(block.getWorld().getName(), block.getX(), block.getY(), block.getZ(), Mat.fromBlock(block).orElse(null)); }
	public void setPlacedByPlayer(String world, int x, int y, int z, Mat type) {
		if (ConfigQC.playerPlacedBlocksCacheRemovalMillis <= 0L) {
			return;
		}
		if (type != null) {
			QuestCreator.inst().operateAsync(() -> {
				String chunkId = chunkId(world, x, z);
				fetchValue(BukkitThread.SYNC, chunkId, found -> {
					found.setPlacedByPlayer(x, y, z, type);
					// Marks the chunk for saving after every set, because a put always replaces
					// the entry.
					addCachedToSave(KeyReference.of(chunkId));
				}, () -> new PlayerPlacedBlocksChunk(), false, true);
			});
		}
	}

	public void removePlacedByPlayer(Block block) {
		if (ConfigQC.playerPlacedBlocksCacheRemovalMillis <= 0L) {
			return;
		}
		QuestCreator.inst().operateAsync(() -> {
			String chunkId = chunkId(block);
			fetchValue(BukkitThread.SYNC, chunkId, found -> {
				// Marks the chunk for saving only when an entry was actually removed.
				if (found.removePlacedByPlayer(block.getX(), block.getY(), block.getZ())) {
					addCachedToSave(KeyReference.of(chunkId));
				}
			}, () -> new PlayerPlacedBlocksChunk(), false, true);
		});
	}

	// implementation
	@Override
	public File getFile(String key) {
		// Each chunk id maps to a file named after it, and getKey reverses this by taking the
		// file's simple name.
		return QuestCreator.inst().getDataFile("data_v6/local_player_blocks/" + key + ".json");
	}
	public File getRoot() {
		return QuestCreator.inst().getDataFile("data_v6/local_player_blocks/");
	}
	@Override
	public String getKey(File file) {
		return FileUtils.getSimpleName(file);
	}

}
