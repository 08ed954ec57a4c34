/*
 * Converts the player-placed block records in data_v6/local.json into one JSON file per chunk
 * under data_v6/local_player_blocks, then rewrites local.json with those records cleared. Gson
 * reads the file into Wrapper, and both old layouts feed setPlacedByPlayer, which groups every
 * block by chunk id in one shared map before any file is written. The whole step runs inside
 * attemptOperation with the RESTORE backup behavior, and nothing happens when local.json is absent
 * or holds neither layout.
 */
package com.calnorex.questcreator.migration.v6_32;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.data.PlayerPlacedBlocksChunk;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public final class MigrationV6_32 extends MigrationNextMinor {

	public MigrationV6_32() {
		super(QuestCreator.inst(), "data_v6", 6, 32);
	}

	@Override
	protected void doMigrate() throws Throwable {
		attemptOperation("migrate player placed blocks cache to the new system", BackupBehavior.RESTORE, () -> {
			// load old local data file
			File file = getPluginFile("data_v6/local.json");
			if (file.exists()) {
				// Blocks from the older set layout store no time, so they all get this one
				// timestamp.
				long now = System.currentTimeMillis();
				Wrapper wrapper;
				try (FileReader reader = new FileReader(file)) {
					wrapper = getPlugin().getGson().fromJson(reader, Wrapper.class);
				}

				// run update
				if (wrapper.playerPlacedBlocks != null || wrapper.playerPlacedBlocksMap != null) {
					// read chunks
					Map<String, PlayerPlacedBlocksChunk> chunks = new HashMap<>();
					if (wrapper.playerPlacedBlocks != null) {
						for (Map.Entry<String, Map<Integer, Map<Integer, Set<Integer>>>> worldEntry : wrapper.playerPlacedBlocks.entrySet()) {
							log("> ... reading blocks for world " + worldEntry.getKey());
							for (Map.Entry<Integer, Map<Integer, Set<Integer>>> xEntry : worldEntry.getValue().entrySet()) {
								for (Map.Entry<Integer, Set<Integer>> zEntry : xEntry.getValue().entrySet()) {
									for (int y : zEntry.getValue()) {
										// The set layout stores no material, so AIR is recorded.
										// The y value comes from the innermost set and z from the
										// map key, which is why the argument order differs from
										// the loop order.
										setPlacedByPlayer(chunks, worldEntry.getKey(), xEntry.getKey(), y, zEntry.getKey(), CommonMats.AIR, now);
									}
								}
							}
						}
					}
					if (wrapper.playerPlacedBlocksMap != null) {
						for (Map.Entry<String, Map<Integer, Map<Integer, Map<Integer, String>>>> worldEntry : wrapper.playerPlacedBlocksMap.entrySet()) {
							log("> ... reading blocks for world " + worldEntry.getKey());
							for (Map.Entry<Integer, Map<Integer, Map<Integer, String>>> xEntry : worldEntry.getValue().entrySet()) {
								for (Map.Entry<Integer, Map<Integer, String>> zEntry : xEntry.getValue().entrySet()) {
									for (Map.Entry<Integer, String> yEntry : zEntry.getValue().entrySet()) {
										// Each value has the form material-time. For example,
										// "STONE-1234" splits into the material text "STONE" and
										// the time 1234, which is parsed as a long.
										String[] split = yEntry.getValue().split("-");
										@SuppressWarnings("deprecation")
										Mat mat = Serializer.MAT.deserialize(split[0]);
										// An entry whose material doesn't deserialize is skipped,
										// not written with a null type.
										if (mat != null) {
											setPlacedByPlayer(chunks, worldEntry.getKey(), xEntry.getKey(), yEntry.getKey(), zEntry.getKey(), mat, Long.parseLong(split[1]));
										}
									}
								}
							}
						}
					}

					// write chunks
					if (!chunks.isEmpty()) {
						log("> ... writing " + chunks.size() + " chunk" + (chunks.size() > 1 ? "s" : ""));
						for (Map.Entry<String, PlayerPlacedBlocksChunk> chunkEntry : chunks.entrySet()) {
							File chunkFile = getPlugin().getDataFile("data_v6/local_player_blocks/" + chunkEntry.getKey() + ".json");
							FileUtils.reset(chunkFile);
							try (FileWriter chunkWriter = new FileWriter(chunkFile)) {
								getPlugin().getGson().toJson(chunkEntry.getValue(), PlayerPlacedBlocksChunk.class, chunkWriter);
							}
							// One modification is counted for each chunk file written.
							countMod();
						}
					}

					// delete info
					log("> ... writing local board");
					// Both fields are cleared so the rewritten local.json keeps only the other
					// fields. Wrapper declares those other fields so that Gson reads them and
					// writes them back.
					wrapper.playerPlacedBlocks = null;
					wrapper.playerPlacedBlocksMap = null;
					FileUtils.reset(file);
					try (FileWriter writer = new FileWriter(file)) {
						getPlugin().getPrettyGson().toJson(wrapper, Wrapper.class, writer);
					}
					countMod();
				}
			}
		});
	}

	/**
	 * A null type is ignored. computeIfAbsent creates a PlayerPlacedBlocksChunk the first time a
	 * chunk id from chunkId(world, x, z) is seen, so all blocks in the same chunk go into one
	 * entry.
	 */
	private static void setPlacedByPlayer(Map<String, PlayerPlacedBlocksChunk> map, String world, int x, int y, int z, Mat type, long now) {
		if (type != null) {
			map.computeIfAbsent(BoardLocalPlayerBlocksQC.chunkId(world, x, z), k -> new PlayerPlacedBlocksChunk()).setPlacedByPlayer(x, y, z, type, now);
		}
	}

	/**
	 * Mirrors the JSON shape of local.json so that Gson can read it and write it back.
	 */
	private static class Wrapper {
		// ignore
		private Map<UUID, List<ItemStack>> respawnGive;
		private Set<UUID> spawnerSpawnedEntities;
		private Map<UUID, UUID> linkedQuestEntitiesMap;
		private Map<String, String> serverVariables;
		// useful
		private Map<String, Map<Integer, Map<Integer, Set<Integer>>>> playerPlacedBlocks = null;
		private Map<String, Map<Integer, Map<Integer, Map<Integer, String>>>> playerPlacedBlocksMap = null;
	}

}
