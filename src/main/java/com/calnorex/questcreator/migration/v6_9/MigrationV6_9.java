/*
 * Migrates GUI YAML files from data format 6 to 9 by setting persistent to true on each content
 * item whose id is in ids. Items that are already persistent are skipped, so only real changes are
 * counted.
 */
package com.calnorex.questcreator.migration.v6_9;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.collection.LowerCaseHashSet;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public final class MigrationV6_9 extends MigrationNextMinor {

	public MigrationV6_9() {
		super(QuestCreator.inst(), "data_v6", 6, 9);
	}

	@Override
	protected void doMigrate() throws Throwable {
		// persistent system gui items
		attemptDirectYMLFilesOperation("making sure that control items in SYSTEM GUIs are persistent", "gui", BackupBehavior.RESTORE, new File(getPluginFolder() + "/guis"), (config) -> {
			// check all items
			for (String contentId : config.readKeysForSection("contents")) {
				if (ids.contains(contentId) && !config.readBoolean("contents." + contentId + ".persistent", false)) {
					config.write("contents." + contentId + ".persistent", true);
					countMod();
				}
			}
		});
	}

	/**
	 * Control item ids that must be persistent; for example, a "confirm" entry with no persistent
	 * setting reads as false and is switched to true.
	 */
	private static final LowerCaseHashSet ids = CollectionUtils.asLowercaseSet("start", "invite", "disband", "confirm", "cancel", "leave");

}
