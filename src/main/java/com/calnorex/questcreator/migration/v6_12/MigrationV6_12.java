/*
 * For every YAML file under guis, moves a top-level 'quests' list into a QC_QUESTS content item in
 * ONE_ITEM_PER_LOCATION mode, restoring the backup on failure.
 */
package com.calnorex.questcreator.migration.v6_12;

import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public final class MigrationV6_12 extends MigrationNextMinor {

	public MigrationV6_12() {
		super(QuestCreator.inst(), "data_v6", 6, 12);
	}

	@Override
	protected void doMigrate() throws Throwable {		
		attemptDirectYMLFilesOperation("converting option 'quests' to an regular QC_QUESTS content item with option ONE_ITEM_PER_LOCATION", "gui", BackupBehavior.RESTORE, new File(getPluginFolder() + "/guis"), config -> {
			List<String> quests = config.readStringList("quests", null);
			if (quests != null && !quests.isEmpty()) {
				String path = "contents.CONVERTED_OLD_QUESTS_OPTION";
				// If that name is already taken, a random 5-character alphanumeric suffix is
				// appended so the existing content item is kept.
				if (config.contains(path)) {
					path += "_" + StringUtils.generateRandomAlphanumericString(5);
				}
				config.write(path + ".type", "QC_QUESTS");
				config.write(path + ".quests", quests);
				config.write(path + ".mode", "ONE_ITEM_PER_LOCATION");
				// Locations are the numbers from rangeStream(0, 53) written as strings, such as
				// "0" and "1".
				config.write(path + ".locations", NumberUtils.rangeStream(0, 53).map(i -> i + "").collect(Collectors.toList()));
				config.write("quests", null);  // remove quests
				countMod();
			}
		});
	}

}
