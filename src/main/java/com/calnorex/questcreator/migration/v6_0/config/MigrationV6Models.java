/*
 * Converts one old-format quest model into the new layout, field by field. Plain values are copied
 * under new keys. Saving modes, coop leave limits, time limits, cooldown modes and fail actions
 * are translated into new forms. Start conditions, status icons, branch objects and end objects
 * are handed to the V6 conditions, V8 item and V6 object migrators, with migrateBranch handling
 * each branch. The modification count rises once at the end.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;
import com.calnorex.gcore.migration.v8_0.config.MigrationV8Config;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MigrationV6Models {

	/**
	 * Maps old fail action names to the suffix of a global branch; names not in this map are
	 * ignored.
	 */
	private static final Map<String, String> FAIL_ACTION_MATCH = CollectionUtils.asMap("PLAYER_BLOCK_PLACE", "fail_block_place",
			"PLAYER_BLOCK_BREAK", "fail_block_break",
			"PLAYER_CHAT", "fail_chat",
			"PLAYER_COMMAND", "fail_commands",
			"PLAYER_DISCONNECT", "fail_disconnect",
			"PLAYER_DIE", "fail_die",
			"PLAYER_ITEM_PICKUP", "fail_item_pickup",
			"PLAYER_ITEM_DROP", "fail_item_drop");

	static void migrateModel(MigrationV6Config migration, YMLMigrationReading src, YMLMigrationWriting target) throws Throwable {
		target.write("display_name", src.readString("name", null));
		target.write("description", src.readStringList("description", null));
		// Only the actionbar and bossbar channels exist in the old format, so the other notify
		// channels are passed as null.
		MigrationV6Config.migrateNotify(target, "progress_notify", null, src.readString("actionbar", null),
				src.readString("bossbar", null),
				null,
				null,
				null);
		target.write("progress_notify_scoreboard", src.readString("scoreboard_enable", null));
		// String.valueOf turns a missing value into "null", so both a missing key and a literal
		// "null" text skip the marker.
		if (!String.valueOf(src.readString("dynmap_marker_location", null)).equalsIgnoreCase("null")) {
			target.write("dynmap_marker.location", src.readString("dynmap_marker_location", null));
			// The marker text falls back to the file's simple name when the model has no name.
			target.write("dynmap_marker.text", "Quest : " + src.readString("name", FileUtils.getSimpleName(src.getFile())));
		}
		for (QuestStatus status : QuestStatus.values()) {
			if (src.contains("gui.item_" + status.name().toLowerCase())) {
				MigrationV8Config.migrateItem(migration, src, "gui.item_" + status.name().toLowerCase(), target, "status_items." + status.name(), true);
			}
		}

		// saving
		String saving = src.readString("saving", "");
		// Matching ignores case; a missing or unrecognized saving mode writes nothing.
		if (saving.equalsIgnoreCase("ENABLED")) {
			target.write("saving", "ENABLED");
		} else if (saving.equalsIgnoreCase("SERVER_EPHEMERIAL")) {
			target.write("saving", "PLUGIN_ACTIVE");
		} else if (saving.equalsIgnoreCase("PLAYER_EPHEMERIAL")) {
			target.write("saving", "PLAYER_ONLINE");
		}
		target.write("max_concurrent_instances", src.readString("max_concurrent_instances", null));
		target.write("max_concurrent_instances_queue", src.readString("max_concurrent_instances_queue", null));
		target.write("min_players", src.readString("min_players", null));
		target.write("max_players", src.readString("max_players", null));
		String allowCoopLeaveUntilRemainingCoop = src.readString("allow_coop_leave_until_remaining_coop", null);
		if (allowCoopLeaveUntilRemainingCoop != null) {
			// The new value is one more than the old number, so 2 becomes 3; a non-numeric value
			// such as "x" is kept as the text "x + 1".
			Integer nb = NumberUtils.integerOrNull(allowCoopLeaveUntilRemainingCoop);
			target.write("min_active_players", nb != null ? nb + 1 : allowCoopLeaveUntilRemainingCoop + " + 1");
		}
		target.write("allow_leader_stop", src.readString("allow_stop", null));
		target.write("permission_start_restriction", src.readString("permission", null));

		// start conditions
		if (src.contains("start_conditions")) {
			MigrationV6Conditions.migrateConditionsElement(migration, src, "start_conditions", target, "conditions_start_restriction");
		}

		// world and command restriction
		if (src.contains("world_whitelist") || src.contains("world_blacklist")) {
			target.write("world_restriction.whitelist", src.readStringList("world_whitelist", null));
			target.write("world_restriction.blacklist", src.readStringList("world_blacklist", null));
		}
		if (src.contains("disabled_commands")) {
			target.write("command_restriction.blacklist", src.readString("disabled_commands", null));
		}

		target.write("completion.max_completions", src.readString("max_completions", null));
		String completeOnlyForRole = src.readString("complete_only_for_role", null);
		if (completeOnlyForRole != null) {
			// Any role other than exactly LEADER becomes COOP.
			target.write("completion.apply_actor_restriction", "ROLE " + (completeOnlyForRole.equals("LEADER") ? "LEADER" : "COOP"));
		}

		String timeLimit = src.readString("time_limit", null);
		if (timeLimit != null) {
			Integer nb = NumberUtils.integerOrNull(timeLimit);
			// A non-numeric limit is still converted, while a numeric limit of 0 or below means
			// none and writes nothing, including its fail_goto.
			if (nb == null || nb > 0) {
				target.write("time_limit.duration", MigrationV8Config.minutesToDuration(timeLimit));
				target.write("time_limit.fail_goto", src.readString("time_limit_fail_goto", null));
			}
		}

		// cooldown
		String cooldown = src.readString("cooldown", "DISABLED");
		if (!cooldown.equalsIgnoreCase("DISABLED")) {
			// "ENABLED_FAIL 30" gives mode ENABLED_FAIL and a 30 minute duration; a value with no
			// second word writes no cooldown at all.
			String[] split = cooldown.split(" ");
			if (split.length >= 2) {
				String type = split[0].toUpperCase();
				target.write("cooldown.duration", MigrationV8Config.minutesToDuration(split[1]));
				String cooldownOnlyForRole = src.readString("cooldown_only_for_role", null);
				if (cooldownOnlyForRole != null) {
					target.write("cooldown.apply_actor_restriction", "ROLE " + (cooldownOnlyForRole.equals("LEADER") ? "LEADER" : "COOP"));
				}
				// COOP_LEAVE comes first when cooldown_if_leave is true, then the mode's end
				// types; an unknown mode leaves only that entry, or an empty list.
				List<String> endTypes = src.readBoolean("cooldown_if_leave", false) ? CollectionUtils.asList("COOP_LEAVE") : new ArrayList<>();
				if (type.equals("ENABLED")) {
					endTypes.addAll(CollectionUtils.asList("SUCCESS", "FAIL", "CANCEL"));
				}
				else if (type.equals("ENABLED_SUCCESS")) {
					endTypes.add("SUCCESS");
				}
				else if (type.equals("ENABLED_FAIL")) {
					endTypes.add("FAIL");
				}
				else if (type.equals("ENABLED_CANCEL")) {
					endTypes.add("CANCEL");
				}
				else if (type.equals("ENABLED_SUCCESS_AND_FAIL")) {
					endTypes.addAll(CollectionUtils.asList("SUCCESS", "FAIL"));
				}
				else if (type.equals("ENABLED_SUCCESS_AND_CANCEL")) {
					endTypes.addAll(CollectionUtils.asList("SUCCESS", "CANCEL"));
				}
				else if (type.equals("ENABLED_FAIL_AND_CANCEL")) {
					endTypes.addAll(CollectionUtils.asList("FAIL", "CANCEL"));
				}
				target.write("cooldown.end_types", endTypes);
			}
		}

		// fail actions
		for (String failAction : src.readStringList("fail_actions", new ArrayList<>())) {
			// Lookup uppercases first, so "player_chat" also matches.
			String match = FAIL_ACTION_MATCH.get(failAction.toUpperCase());
			if (match != null) {
				// PLAYER_CHAT, for example, writes branches.global_fail_chat with the value
				// global@fail_chat.
				target.write("branches.global_" + match, "global@" + match);
			}
		}

		// branches
		for (String k : src.readKeysForSection("branches")) {
			migrateBranch(migration, src, "branches." + k, target, "branches." + k);
		}

		// end objects
		for (QuestEndType endType : QuestEndType.values()) {
			// Each end type reads the section named by its lowercase name plus _objects and writes
			// under end_objects and its uppercase name, keeping every object key.
			String p = endType.name().toLowerCase() + "_objects";
			if (src.contains(p)) {
				for (String k : src.readKeysForSection(p)) {
					MigrationV6Objects.migrateObject(migration, src, p + "." + k, target, "end_objects." + endType.name() + "." + k);
				}
			}
		}

		migration.countMod();
	}

	/**
	 * A branch hidden from detailed progression becomes SECRET and gets no display name; otherwise
	 * its name is copied. Start settings are copied as-is, and each object under objects is
	 * migrated by the same key.
	 */
	static void migrateBranch(MigrationV6Config migration, YMLMigrationReading src, String o, YMLMigrationWriting target, String n) {
		if (!src.readBoolean(o + ".show_in_detailed_progression", true)) {
			target.write(n + ".type", "SECRET");
		} else {
			target.write(n + ".display_name", src.readString(o + ".name", null));
		}
		target.write(n + ".starts_directly", src.readString(o + ".starts_directly", null));
		target.write(n + ".starts_at", src.readString(o + ".starts_at", null));
		for (String k : src.readKeysForSection(o + ".objects")) {
			MigrationV6Objects.migrateObject(migration, src, o + ".objects." + k, target, n + ".objects." + k);
		}
	}

}
