/*
 * Converts one old-format GUI configuration into the new layout. It writes the name, a chest type
 * derived from the size, which quest statuses are shown, an optional quest list, and each entry
 * under "content" rewritten under "contents". Each entry's type string is split on spaces: the
 * first word picks the new type and the second supplies its argument. Kept entries then get their
 * icon, slot and commands from iconSlotAndCommands. Unknown types are reported and skipped, and
 * the modification count rises once per GUI.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;
import com.calnorex.gcore.migration.v8_0.config.MigrationV8Config;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.ArrayList;
import java.util.List;

public final class MigrationV6GUIs {

	static void migrateGUI(Migration migration, YMLMigrationReading src, YMLMigrationWriting target) throws Throwable {
		target.write("name", src.readString("name", null));
		int size = src.readInteger("size", 54);
		// Size must be a multiple of 9 from 9 to 54, so 27 gives CHEST_3_ROW while 30 or 0 falls
		// back to 54, CHEST_6_ROW; the checked size also bounds slots later.
		if (size < 9 || size > 54 || size % 9 != 0) {
			size = 54;
		}
		target.write("type", "CHEST_" + (size/9) + "_ROW");

		// show status
		List<QuestStatus> showStatus = new ArrayList<>();
		for (QuestStatus status : QuestStatus.values()) {
			// A status is shown unless its flag, quests.show_ plus the lowercase status name, is
			// explicitly false.
			if (src.readBoolean("quests.show_" + status.name().toLowerCase(), true)) {
				showStatus.add(status);
			}
		}
		target.write("show_status", showStatus);
		// "quests" is either a section of show flags or a plain list of quest names; only the list
		// form is copied.
		if (!src.isConfigurationSection("quests")) {
			List<String> quests = src.readStringList("quests", null);
			if (quests != null) {
				target.write("quests", quests);
			}
		}

		// content
		for (String key : src.readKeysForSection("content")) {
			String o = "content." + key, n = "contents." + key;
			String rawType = src.readString(o + ".type", null);
			// A missing or NONE type keeps the entry as a plain item: icon, slot and commands are
			// migrated but no type is written.
			if (rawType == null || rawType.equalsIgnoreCase("NONE")) {
				iconSlotAndCommands(migration, src, o, target, n, size); continue;
			}
			String[] split = rawType.split(" ");
			String type = split[0].toUpperCase();

			// show quest
			if (type.equals("QUEST")) {
				// Entries without an argument word are dropped without an error message.
				if (split.length >= 2) {
					target.write(n + ".type", "QC_QUESTS");
					target.write(n + ".quests", CollectionUtils.asList(split[1]));
					iconSlotAndCommands(migration, src, o, target, n, size);
				}
			}

			// show multiple quests
			else if (type.equals("MULTIPLE_QUESTS")) {
				if (split.length >= 2) {
					target.write(n + ".type", "QC_QUESTS");
					// The argument is split on commas, so "MULTIPLE_QUESTS q1,q2" writes the quest
					// list [q1, q2].
					target.write(n + ".quests", CollectionUtils.asList(split[1].split(",")));
					iconSlotAndCommands(migration, src, o, target, n, size);
				}
			}

			// show gui
			else if (type.equals("GUI")) {
				if (split.length >= 2) {
					target.write(n + ".type", "QC_GUI");
					// Any occurrence of main_gui in the target name is replaced, so "main_gui"
					// becomes "main".
					target.write(n + ".gui", split[1].replace("main_gui", "main"));
					iconSlotAndCommands(migration, src, o, target, n, size);
				}
			}

			// show active quests
			else if (type.equals("GUI_ACTIVE_QUESTS")) {
				target.write(n + ".type", "QC_GUI_ACTIVE_QUESTS");
				iconSlotAndCommands(migration, src, o, target, n, size);
			}

			// show points ranking
			else if (type.equals("GUI_QUEST_POINTS_RANKING")) {
				if (split.length >= 2) {
					target.write(n + ".type", "QC_GUI_POINTS_RANKING");
					target.write(n + ".category", split[1]);
					iconSlotAndCommands(migration, src, o, target, n, size);
				}
			}

			else {
				migration.error("Item type " + type + " doesn't exist anymore, skipping");
			}
		}

		// Counted once per GUI, however many entries were skipped.
		migration.countMod();
	}

	/**
	 * Copies the item under o.item to n.icon. The slot is kept only inside the migrated size, so
	 * slot 30 in a 27-slot GUI is dropped. A command list becomes one default click override that
	 * runs the comma-joined commands as server.
	 */
	private static void iconSlotAndCommands(Migration migration, YMLMigrationReading src, String o, YMLMigrationWriting target, String n, int size) {
		MigrationV8Config.migrateItem(migration, src, o + ".item", target, n + ".icon", true);
		int slot = src.readInteger(o + ".item.slot", -1);
		if (slot >= 0 && slot < size) {
			target.write(n + ".locations", CollectionUtils.asList(slot + ""));
		}
		List<String> commands = src.readStringList(o + ".commands", null);
		if (commands != null) {
			target.write(n + ".override_clicks.DEFAULT", "COMMANDS_AS_SERVER " + StringUtils.toTextString(",", commands));
		}
	}

}
