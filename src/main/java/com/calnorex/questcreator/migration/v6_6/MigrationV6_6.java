/*
 * Moves each quest model object's progress_conditions.fail_goto value to the sibling key
 * progress_conditions_fail_goto, counting and logging each move.
 */
package com.calnorex.questcreator.migration.v6_6;

import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public final class MigrationV6_6 extends MigrationNextMinor {

	public MigrationV6_6() {
		super(QuestCreator.inst(), "data_v6", 6, 6);
	}

	@Override
	protected void doMigrate() throws Throwable {
		// --------------------------------------------------------------------------------
		// rename progress_conditions.fail_goto in quest models
		// --------------------------------------------------------------------------------

		attemptDirectYMLFilesOperation("renaming progress_conditions.fail_goto in quest models", "model", BackupBehavior.RESTORE, new File(getPluginFolder() + "/quest_models"), config -> {
			for (String branchId : config.readKeysForSection("branches")) {
				for (String objectId : config.readKeysForSection("branches." + branchId + ".objects")) {
					String path = "branches." + branchId + ".objects." + objectId;

					// Only a present string value is moved; e.g. fail_goto 'branch2' under
					// progress_conditions becomes progress_conditions_fail_goto 'branch2'.
					String failGoto = config.readString(path + ".progress_conditions.fail_goto", null);
					if (failGoto != null) {
						// No check is made for an existing target key, so any value already at
						// progress_conditions_fail_goto is overwritten.
						config.write(path + ".progress_conditions_fail_goto", failGoto);
						config.write(path + ".progress_conditions.fail_goto", null);
						countMod();
						log("> Renamed setting " + path + ".progress_conditions.fail_goto to " + path + ".progress_conditions_fail_goto");
					}
				}
			}
		});
	}

}
