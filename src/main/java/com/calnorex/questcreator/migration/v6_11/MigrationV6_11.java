/*
 * Runs three data fixes in order, each wrapped by attemptOperation or
 * attemptDirectYMLFilesOperation with BackupBehavior.RESTORE. First, if the Dutch editor text file
 * fails to load, the nl_NL folder is deleted. Second, the boss list key of boss objectives in
 * quest models is renamed. Third, position types are renamed from WORLD to WORLDS, with
 * fixPositions walking each config recursively. Each change is counted with countMod, and the
 * renames are logged.
 */
package com.calnorex.questcreator.migration.v6_11;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.List;

public final class MigrationV6_11 extends MigrationNextMinor {

	public MigrationV6_11() {
		super(QuestCreator.inst(), "data_v6", 6, 11);
	}

	@Override
	protected void doMigrate() throws Throwable {		
		attemptOperation("fixing default nl_NL language file formatting mistake", BackupBehavior.RESTORE, () -> {
			try {
				FileUtils.delete(QuestCreator.inst().getDataFile("data_v6/default_texts/"));
				QuestCreator.inst().loadConfigurationFile("texts/nl_NL/questcreator_editor.yml");  // if it doesn't give error the file is fine
			} catch (Throwable ignored) {
				// Any failure counts as a change and removes the whole texts/nl_NL folder instead
				// of patching it. This includes a failure of the default_texts delete, since that
				// call sits inside the same try.
				countMod();
				FileUtils.delete(QuestCreator.inst().getDataFile("texts/nl_NL/"));
			}
		});
		attemptDirectYMLFilesOperation("renaming boss settings for PLAYER_BOSS_KILL/SERVER_BOSS_SPAWN in quest models", "model", BackupBehavior.RESTORE, new File(getPluginFolder() + "/quest_models"), config -> {
			for (String branchId : config.readKeysForSection("branches")) {
				for (String objectId : config.readKeysForSection("branches." + branchId + ".objects")) {
					String path = "branches." + branchId + ".objects." + objectId;
					String type = config.readString(path + ".type", "no");
					if (type.equalsIgnoreCase("PLAYER_BOSS_KILL") || type.equalsIgnoreCase("SERVER_BOSS_SPAWN")) {
						for (String objective : config.readKeysForSection(path + ".bosses")) {
							String subPath = path + ".bosses." + objective;
							List<String> boss = config.readStringList(subPath + ".boss", null);
							// The new key is written before the old one is nulled, so the list
							// stays in the config throughout. A boss entry with no .boss list is
							// left unchanged.
							if (boss != null) {
								config.write(subPath + ".bosses", boss);
								config.write(subPath + ".boss", null);
								countMod();
								log("> Renamed setting " + subPath + ".boss to " + subPath + ".bosses");
							}
						}
					}
				}
			}
		});
		attemptDirectYMLFilesOperation("renaming position type WORLD to WORLDS", "file", BackupBehavior.RESTORE, getPluginFolder(), c -> {
			fixPositions(c, "");
		}, "questcreator.yml", "questcreator_editor.yml");
	}

	/**
	 * At the root, sectionPath is the empty string, so every path starts with a dot. The type
	 * check reads the section itself, not the current key: a WORLD section is rewritten, and
	 * otherwise each child key is visited in turn. A section with no keys is never checked.
	 */
	private void fixPositions(YMLConfiguration config, String sectionPath) {
		for (String key : config.readKeysForSection(sectionPath)) {
			if (config.readString(sectionPath + ".type", "no").equals("WORLD")) {
				config.write(sectionPath + ".type", "WORLDS");
				countMod();
				log("> Renamed setting " + sectionPath + ".type from WORLD to WORLDS");
				List<String> world = config.readStringList(sectionPath + ".world", null);
				if (world != null) {
					config.write(sectionPath + ".worlds", world);
					config.write(sectionPath + ".world", null);
					countMod();
					log("> Renamed setting " + sectionPath + ".world to " + sectionPath + ".worlds");
				}
			} else {
				fixPositions(config, sectionPath + "." + key);
			}
		}
	}

}
