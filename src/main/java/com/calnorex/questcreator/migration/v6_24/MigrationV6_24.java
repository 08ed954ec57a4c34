package com.calnorex.questcreator.migration.v6_24;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.gcore.migration.v8_24.MigrationV8_24;
import com.calnorex.questcreator.QuestCreator;

/**
 * Moves plugin data in "data_v6" to format 6.24: the system GUI files get their required items.
 * Global object references stay as "global@ID" keys, the form that ElementQuestObjectList reads
 * and writes, so migrateGlobalReferences (which rewrote them into a form nothing reads) isn't run.
 */
public final class MigrationV6_24 extends MigrationNextMinor {

	public MigrationV6_24() {
		super(QuestCreator.inst(), "data_v6", 6, 24);
	}

	@Override
	protected void doMigrate() throws Throwable {
		// required inventory contents
		MigrationV8_24.migrateRequiredContentItems(this, "guis/SYSTEM_activator_start_confirm.yml", CollectionUtils.asMap("contents.confirm", "item_confirm", "contents.cancel", "item_cancel"));
		MigrationV8_24.migrateRequiredContentItems(this, "guis/SYSTEM_coop_coop.yml", CollectionUtils.asMap("contents.leave", "item_leave"));
		MigrationV8_24.migrateRequiredContentItems(this, "guis/SYSTEM_coop_leader.yml", CollectionUtils.asMap("contents.disband", "item_disband", "contents.invite", "item_invite", "contents.start", "item_start"));
	}

	// ----------------------------------------------------------------
	// utils
	// ----------------------------------------------------------------

	@SuppressWarnings("deprecation")
	private void migrateGlobalReferences(YMLConfiguration file, String section) {
		for (String sub : file.readKeysForSection(section)) {
			if (sub.startsWith("global@")) {
				// The old "global@..." section is cleared first, then replaced by a sibling key
				// with '@' turned to '_'. The goto value is still readable below because it was
				// read after this write only if the configuration keeps it; the order stays as
				// written.
				file.write(section + "." + sub, null);

				if (file.contains(section + "." + sub + ".goto")) {
					// A reference with a goto becomes one string, e.g. key "global@x" with goto
					// "y" gives "global_x" = "global@x goto: y".
					file.write(section + "." + sub.replace('@', '_'), sub + " goto: " + file.readString(section + "." + sub + ".goto", null));
				} else {
					file.write(section + "." + sub.replace('@', '_'), sub);
				}

				countMod();
				log("> Normalized reference " + section + "." + sub + " to value " + file.readString(section + "." + sub.replace('@', '_'), null));
			} else {
				// Any key without the prefix is treated as a section and searched recursively, so
				// references nested at any depth are found.
				migrateGlobalReferences(file, section + "." + sub);
			}
		}
	}

}
