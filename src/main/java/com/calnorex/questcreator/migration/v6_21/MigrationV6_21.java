/*
 * Renames objective settings such as items, blocks or bosses to a single goals key in every YAML
 * file of the plugin folder. OBJECTIVES_TYPES maps each old setting name to the type names that
 * used it. renameObjectives walks each config recursively from the root.
 */
package com.calnorex.questcreator.migration.v6_21;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;

import java.util.List;
import java.util.Map;

public final class MigrationV6_21 extends MigrationNextMinor {

	/**
	 * Keys are old setting names; values are full type names or prefixes, all tested with
	 * startsWith.
	 */
	private static final Map<String, List<String>> OBJECTIVES_TYPES = CollectionUtils.asMap(
			"items", CollectionUtils.asList("PLAYER_ITEMS_", "PLAYER_CITIZENS_NPC_DELIVER_ITEMS", "PLAYER_GCORE_NPC_DELIVER_ITEMS"), 
			"blocks", CollectionUtils.asList("PLAYER_BLOCKS_", "PLAYER_SUPERIORSKYBLOCK_ISLAND_BLOCKS_HAVE", "PLAYER_TOKENENCHANT_BLOCKS_EXPLODE"),
			"entities", CollectionUtils.asList("PLAYER_ENTITIES_", "SERVER_ENTITIES_"),
			"bosses", CollectionUtils.asList("PLAYER_BOSS_", "SERVER_BOSS_"),
			"fishes", CollectionUtils.asList("PLAYER_DREAMFISH_"),
			"mobs", CollectionUtils.asList("PLAYER_MYTHICMOBS_", "SERVER_MYTHICMOBS_")
			);

	public MigrationV6_21() {
		super(QuestCreator.inst(), "data_v6", 6, 21);
	}

	@Override
	protected void doMigrate() throws Throwable {		
		attemptDirectYMLFilesOperation("converting 'goals' options from their different named forms", "file", BackupBehavior.RESTORE, getPluginFolder(), c -> {
			renameObjectives(c, "");
		});
	}

	private void renameObjectives(YMLConfiguration config, String sectionPath) {
		for (String key : config.readKeysForSection(sectionPath)) {
			String type = config.readString(sectionPath + ".type", null);
			boolean replaced = false;
			if (type != null && !type.equals("PLAYER_ITEMS_REQUIRE")) {  // PLAYER_ITEMS_REQUIRE is left unchanged
				for (String setting : OBJECTIVES_TYPES.keySet()) {
					if (config.contains(sectionPath + "." + setting)) {
						// For example, a section of type PLAYER_BLOCKS_BREAK that has a blocks
						// setting matches the "PLAYER_BLOCKS_" prefix, so blocks is moved to
						// goals.
						if (OBJECTIVES_TYPES.get(setting).stream().anyMatch(str -> type.startsWith(str))) {
							config.move(sectionPath + "." + setting, sectionPath + ".goals");
							countMod();
							replaced = true;
							log("> Renamed setting " + sectionPath + "." + setting + " to .goals");
							// Only the first matching setting is moved. Once replaced, the current
							// key is not descended into.
							break;
						}
					}
				}
			}
			if (!replaced) {
				renameObjectives(config, sectionPath + "." + key);
			}
		}
	}

}
