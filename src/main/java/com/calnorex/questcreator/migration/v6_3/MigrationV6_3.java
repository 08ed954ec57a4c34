/*
 * Migrates quest model YAML files under quest_models. The shared MythicMobs pass runs first and
 * moves each mob entry's 'mob' list to 'mobs'. Then each branch object's 'short_name' and
 * 'long_name' are moved to 'name_short' and 'name_long'. Each rename writes the new key, writes
 * null over the old one, counts a modification and logs it. When the old and new keys both exist,
 * an error is reported and that setting is left as is.
 */
package com.calnorex.questcreator.migration.v6_3;

import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.List;

public final class MigrationV6_3 extends MigrationNextMinor {

	public MigrationV6_3() {
		super(QuestCreator.inst(), "data_v6", 6, 3);
	}

	@Override
	protected void doMigrate() throws Throwable {
		// Runs as its own pass over the same folder, before the name fix.
		migrateMythicMobs(this);

		// --------------------------------------------------------------------------------
		// fix short name setting for objectives
		// --------------------------------------------------------------------------------

		attemptDirectYMLFilesOperation("fixing short/long names in quest models", "model", BackupBehavior.RESTORE, new File(getPluginFolder() + "/quest_models"), config -> {
			for (String branchId : config.readKeysForSection("branches")) {
				for (String objectId : config.readKeysForSection("branches." + branchId + ".objects")) {
					String path = "branches." + branchId + ".objects." + objectId;

					// With a null default, only a present string starts the rename; e.g.
					// short_name 'Kill' becomes name_short 'Kill'.
					String shortName = config.readString(path + ".short_name", null);
					if (shortName != null) {
						// An existing name_short is never overwritten, so a file holding both keys
						// keeps both until someone fixes it by hand.
						if (config.contains(path + ".name_short")) {
							error("Couldn't fix objective name at path " + path + " in file " + config.getLogFilePath() + " because there's both 'short_name' and 'name_short' ; please fix it manually, there should only be a 'name_short' setting");
						} else {
							config.write(path + ".name_short", shortName);
							// Null is written only after the value has been copied, so the name is
							// kept under its new key.
							config.write(path + ".short_name", null);
							countMod();
							log("> Renamed setting " + path + ".short_name to " + path + ".name_short");
						}
					}
					
					String longName = config.readString(path + ".long_name", null);
					if (longName != null) {
						if (config.contains(path + ".name_long")) {
							error("Couldn't fix objective name at path " + path + " in file " + config.getLogFilePath() + " because there's both 'long_name' and 'name_long' ; please fix it manually, there should only be a 'name_long' setting");
						} else {
							config.write(path + ".name_long", longName);
							config.write(path + ".long_name", null);
							countMod();
							log("> Renamed setting " + path + ".long_name to " + path + ".name_long");
						}
					}
				}
			}
		});
	}

	// --------------------------------------------------------------------------------
	// fix MythicMobs objectives having a 'mob' that conflicts with 'mobs'
	// --------------------------------------------------------------------------------

	public static void migrateMythicMobs(Migration migration) throws Throwable {
		// Static so that MigrationV6_4 can run the same pass, reporting through the Migration it
		// is given. It matches objects whose upper-cased type contains MYTHICMOBS, e.g.
		// 'mythicmobs_kill'; a missing type reads as '/' and is skipped.
		migration.attemptDirectYMLFilesOperation("fixing MythicMobs objectives in quest models", "model", BackupBehavior.RESTORE,  new File(migration.getPluginFolder() + "/quest_models"), config -> {
			for (String branchId : config.readKeysForSection("branches")) {
				for (String objectId : config.readKeysForSection("branches." + branchId + ".objects")) {
					String path = "branches." + branchId + ".objects." + objectId;
					if (config.readString(path + ".type", "/").toUpperCase().contains("MYTHICMOBS")) {
						// Each child of the object's mobs section is an entry that may still hold
						// a legacy 'mob' list.
						for (String obj : config.readKeysForSection(path + ".mobs")) {
							String objPath = path + ".mobs." + obj;

							List<String> mob = config.readStringList(objPath + ".mob", null);
							if (mob != null) {
								// An entry that already has 'mobs' is reported and left alone, so
								// neither list overwrites the other.
								if (config.contains(objPath + ".mobs")) {
									migration.error("Couldn't fix MythicMobs objective at path " + path + " in file " + config.getLogFilePath() + " because there's both 'mob' and 'mobs' ; please fix it manually, there should only be a 'mobs' setting");
								} else {
									config.write(objPath + ".mobs", mob);
									config.write(objPath + ".mob", null);
									migration.countMod();
									migration.log("> Renamed setting " + objPath + ".mob to " + objPath + ".mobs");
								}
							}
						}
					}
				}
			}
		});
	}

}
