/*
 * Migrates plugin data to 6.2 by renaming item-match "amount" settings to "goal". Two passes run
 * through attemptDirectYMLFilesOperation: one over YML files in the whole plugin folder, searching
 * nested sections for conditions of type ITEMS or INVENTORY_FREE_FOR_ITEMS, and one over
 * quest_models, visiting every branch object's items_needed.items section. Both passes end in
 * fixAmountToGoal, which logs each rename and counts it with countMod.
 */
package com.calnorex.questcreator.migration.v6_2;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public final class MigrationV6_2 extends MigrationNextMinor {
	
	public MigrationV6_2() {
		super(QuestCreator.inst(), "data_v6", 6, 2);
	}
	
	@Override
	protected void doMigrate() throws Throwable {

		// conditions
		{
			attemptDirectYMLFilesOperation("fixing items 'amount' to 'goal' in conditions", "file", BackupBehavior.RESTORE, getPluginFolder(), config -> fixConditions(config, ""));
		}

		// quest models
		{
			attemptDirectYMLFilesOperation("fixing items 'amount' to 'goal' in quest models", "model", BackupBehavior.RESTORE, new File(getPluginFolder() + "/quest_models"), config -> {
				for (String branchId : config.readKeysForSection("branches")) {
					for (String objectId : config.readKeysForSection("branches." + branchId + ".objects")) {
						fixAmountToGoal(config, "branches." + branchId + ".objects." + objectId + ".items_needed.items");
					}
				}
			});
		}

	}

	private void fixConditions(YMLConfiguration config, String sectionPath) {
		for (String key : config.readKeysForSection(sectionPath)) {
			if (config.readString(sectionPath + "." + key + ".type", "NONE").equals("INVENTORY_FREE_FOR_ITEMS")) {
				fixAmountToGoal(config, sectionPath + "." + key + ".items");
			} else if (config.readString(sectionPath + "." + key + ".type", "NONE").equals("ITEMS")) {
				fixAmountToGoal(config, sectionPath + "." + key + ".items.items");
			} else {
				// A section of neither type, including one with no type (read as "NONE"), is
				// searched deeper; a matched section is not.
				fixConditions(config, sectionPath + "." + key);
			}
		}
	}

	/**
	 * For each child of parentPath, moves amount to goal, for example items.a with amount 3 gets
	 * goal 3 and amount cleared; when goal already exists the entry is left as is and only
	 * reported.
	 */
	private void fixAmountToGoal(YMLConfiguration config, String parentPath) {
		for (String key : config.readKeysForSection(parentPath)) {
			String objPath = parentPath + "." + key;
			String amount = config.readString(objPath + ".amount", null);
			if (amount != null) {
				if (config.contains(objPath + ".goal")) {
					error("Couldn't fix item match numbers at path " + objPath + " in file " + config.getLogFilePath() + " because there's both 'amount' and 'goal' ; please fix it manually, there should only be a 'goal' setting");
				} else {
					config.write(objPath + ".goal", amount);
					config.write(objPath + ".amount", null);
					countMod();
					log("> Renamed setting " + objPath + ".amount to " + objPath + ".goal");
				}
			}
		}
	}

}
