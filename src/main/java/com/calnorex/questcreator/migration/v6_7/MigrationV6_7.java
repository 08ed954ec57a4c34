/*
 * Migrates quest model YAML files from data format 6 to 7 by moving the list under projectile_type
 * to projectile_types on every PLAYER_SHOOT_PROJECTILE object in every branch. The file operation
 * uses BackupBehavior.RESTORE, and each moved setting is counted and logged.
 */
package com.calnorex.questcreator.migration.v6_7;

import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.List;

public final class MigrationV6_7 extends MigrationNextMinor {

	public MigrationV6_7() {
		super(QuestCreator.inst(), "data_v6", 6, 7);
	}

	@Override
	protected void doMigrate() throws Throwable {
		// renaming projectile_type for PLAYER_SHOOT_PROJECTILE
		attemptDirectYMLFilesOperation("renaming projectile_type for PLAYER_SHOOT_PROJECTILE in quest models", "model", BackupBehavior.RESTORE, new File(getPluginFolder() + "/quest_models"), (config) -> {
			// fix outdated or wrong settings
			for (String branchId : config.readKeysForSection("branches")) {
				for (String objectId : config.readKeysForSection("branches." + branchId + ".objects")) {
					String path = "branches." + branchId + ".objects." + objectId;
					// Objects without a type read as "no", which never matches, so they are left
					// alone.
					String type = config.readString(path + ".type", "no");
					if (type.equalsIgnoreCase("PLAYER_SHOOT_PROJECTILE")) {
						List<String> projTypes = config.readStringList(path + ".projectile_type", null);
						// Only objects that still hold a projectile_type list are touched, so
						// files already migrated produce no changes or counts.
						if (projTypes != null) {
							config.write(path + ".projectile_types", projTypes);
							config.write(path + ".projectile_type", null);
							countMod();
							log("> Renamed setting " + path + ".projectile_type to " + path + ".projectile_types");
						}
					}
				}
			}
		});
	}

}
