/*
 * Stores one chunk's player-placed blocks as nested maps keyed x, then z, then y, using absolute
 * block coordinates. Checks expire old entries and accept stripped or carved variants of the
 * recorded material. Removal prunes inner maps once they become empty. write and read store each
 * block as an "id-time" string inside nested objects.
 */
package com.calnorex.questcreator.data;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.questcreator.ConfigQC;

public class PlayerPlacedBlocksChunk {

	private final RWHashMap<Integer, RWHashMap<Integer, RWHashMap<Integer, PlayerPlacedBlock>>> blocks = new RWHashMap<>(5, 1f);

	public boolean wasPlacedByPlayer(int x, int y, int z, Mat currentType) {
		// The lookup creates empty x and z maps as a side effect, even when nothing is recorded at
		// that position.
		RWHashMap<Integer, PlayerPlacedBlock> byY = blocks.computeIfAbsent(x, __ -> new RWHashMap<>(10, 1f)).computeIfAbsent(z, __ -> new RWHashMap<>(10, 1f));
		// Returning null from compute deletes the entry and means "not placed". Cases in order: an
		// expired entry is dropped; recorded air takes the current material with a fresh time; a
		// different material is dropped unless the current name is the stored name with a
		// STRIPPED_ or CARVED_ prefix, so OAK_LOG stays valid as STRIPPED_OAK_LOG; a matching
		// material is kept.
		if (byY.compute(y, (__, mapped) -> {
			if (mapped != null && System.currentTimeMillis() > mapped.placed + ConfigQC.playerPlacedBlocksCacheRemovalMillis) {
				return null;
			} else if (mapped != null && mapped.mat.isAir()) {
				return new PlayerPlacedBlock(currentType, System.currentTimeMillis());
			} else if (mapped != null && !mapped.mat.equals(currentType)) {
				String curr = currentType.getData().getDataName();
				if (curr.contains("STRIPPED_") || curr.contains("CARVED_")) {
					String map = mapped.mat.getData().getDataName();
					if (map.equals(curr.replace("STRIPPED_", "").replace("CARVED_", ""))) {
						return mapped;
					}
				}
				return null;
			} else {
				return mapped;
			}
		}) != null) {
			return true;
		} else {
			return false;
		}
	}

	public void setPlacedByPlayer(int x, int y, int z, Mat type) {
		setPlacedByPlayer(x, y, z, type, System.currentTimeMillis());
	}

	public void setPlacedByPlayer(int x, int y, int z, Mat type, long placed) {
		// Overwrites any entry already at this position and restarts its time.
		blocks.computeIfAbsent(x, __ -> new RWHashMap<>(10, 1f)).computeIfAbsent(z, __ -> new RWHashMap<>(10, 1f)).put(y, new PlayerPlacedBlock(type, placed));
	}

	public boolean removePlacedByPlayer(int x, int y, int z) {
		RWHashMap<Integer, RWHashMap<Integer, PlayerPlacedBlock>> byZ = blocks.get(x);
		if (byZ != null) {
			RWHashMap<Integer, PlayerPlacedBlock> byY = byZ.get(z);
			// Returns true only when an entry existed. Emptied y and z maps are removed so that
			// write skips them.
			if (byY != null && byY.remove(y) != null) {
				if (byY.isEmpty()) {
					byZ.remove(z);
					if (byZ.isEmpty()) {
						blocks.remove(x);
					}
				}
				return true;
			}
		}
		return false;
	}

	// ----- i/o
	public void write(DataIO writer) {
		writer.writeObject("blocks", wX -> {
			blocks.forEach((x, byZ) -> {
				wX.writeObject(x.toString(), wZ -> {
					byZ.forEach((z, byY) -> {
						wZ.writeObject(z.toString(), wY -> {
							byY.forEach((y, block) -> {
								// Uses the material id rather than toString, so the file stores
								// id-time pairs that read parses back.
								wY.write(y.toString(), block.mat.getId() + "-" + block.placed);
							});
						});
					});
				});
			});
		});
	}

	public void read(DataIO reader) {
		reader.readSimpleMap("blocks", Integer.class, blocks, (keyX, __, xMapReader) -> {
			return xMapReader.readSimpleMap(keyX, Integer.class, new RWHashMap<>(10, 1f), (keyZ, ___, zMapReader) -> {
				return zMapReader.readSimpleMap(keyZ, Integer.class, new RWHashMap<>(10, 1f), (keyY, ____, yMapReader) -> {
					// Splits on "-" into the material part and the time part. When the material
					// deserializes to null, that y entry is produced as null.
					String[] split = yMapReader.readString(keyY).split("\\-");
					Mat mat = Serializer.MAT.deserialize(split[0]);
					return mat == null ? null : new PlayerPlacedBlock(mat, Long.parseLong(split[1]));
				});
			});
		});
	}

}
