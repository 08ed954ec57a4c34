/*
 * Converts old-style condition entries in a YAML config into the newer condition layout, reading
 * through a YMLMigrationReading and writing through a YMLMigrationWriting.
 * migrateConditionsElement handles a block that holds several conditions and their match
 * thresholds. It passes each inline condition to migrateCondition, or turns a plain list of names
 * into global references. migrateCondition maps each old type name to a new type and renames or
 * reshapes its fields, using MigrationV6Config helpers for items, positions, logic expressions and
 * raw copies. The shared MigrationV6Config instance counts migrated elements through countMod and
 * collects errors for types that have no new equivalent.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;
import com.calnorex.gcore.migration.v8_0.config.MigrationV8Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static, package-private helpers, so it is used from inside this package and never
 * instantiated for state.
 */
public final class MigrationV6Conditions {

	// ------------------------------------------------------------
	// CONDITIONS
	// ------------------------------------------------------------
	static void migrateGlobalCondition(MigrationV6Config migration, YMLMigrationReading src, String oldConditionElementPath, YMLMigrationWriting target) throws IOException {
		// Passes an empty new path, so every key that migrateCondition writes is just its suffix,
		// such as ".type", with no element prefix in front.
		migrateCondition(migration, src, oldConditionElementPath, target, "");
	}

	/**
	 * Writes the fields that apply to any condition first, then chooses one branch by the old type
	 * name to write the type-specific keys under newConditionElementPath.
	 */
	static void migrateCondition(MigrationV6Config migration, YMLMigrationReading src, String oldConditionElementPath, YMLMigrationWriting target, String newConditionElementPath) {
		// The role check is an exact, case-sensitive match. "LEADER" is kept, and any other value,
		// for example "MEMBER", becomes "ROLE COOP".
		String actorCondition = src.readString(oldConditionElementPath + ".only_for_role", null);
		if (actorCondition != null) target.write(newConditionElementPath + ".actor_restriction", "ROLE " + (actorCondition.equals("LEADER") ? "LEADER" : "COOP"));
		// Both lists are written even when the old keys are absent, because the read default is
		// null.
		target.write(newConditionElementPath + ".must_take", src.readStringList(oldConditionElementPath + ".take_after_completion", null));
		target.write(newConditionElementPath + ".error_message", src.readStringList(oldConditionElementPath + ".error_message", null));
		// With no old type, only the common fields above are written, and the condition is still
		// counted below.
		String type = src.readString(oldConditionElementPath + ".type", null);
		if (type != null) {
			// The old day range becomes a week span covering whole days, from 00:00 on the start
			// day to 23:59 on the end day.
			if (type.equals("DAY_OF_WEEK")) {
				target.write(newConditionElementPath + ".type", "TIME_IN_WEEK");
				target.write(newConditionElementPath + ".start.day_of_week", src.readString(oldConditionElementPath + ".start_day", null));
				target.write(newConditionElementPath + ".start.hour", 0);
				target.write(newConditionElementPath + ".start.minute", 0);
				target.write(newConditionElementPath + ".end.day_of_week", src.readString(oldConditionElementPath + ".end_day", null));
				target.write(newConditionElementPath + ".end.hour", 23);
				target.write(newConditionElementPath + ".end.minute", 59);
			} else if (type.equals("GAME_TIME")) {
				target.write(newConditionElementPath + ".type", "GAME_TIME");
				target.write(newConditionElementPath + ".start_ticks", src.readString(oldConditionElementPath + ".start_ticks", null));
				target.write(newConditionElementPath + ".end_ticks", src.readString(oldConditionElementPath + ".end_ticks", null));
			} else if (type.equals("ITEMS")) {
				target.write(newConditionElementPath + ".type", "ITEMS");
				List<String> oldItemsKeys = src.readKeysForSection(oldConditionElementPath + ".items");
				// A case-insensitive "HAS_NOT" gives a required count of 0. Any other operation,
				// including the default "HAS" when the key is missing, requires every listed item.
				// For example, three item keys give a count of 3.
				target.write(newConditionElementPath + ".items.count", src.readString(oldConditionElementPath + ".operation", "HAS").equalsIgnoreCase("HAS_NOT") ? 0 : oldItemsKeys.size());
				// Each old item key is kept as its own key under items.items, so keys stay matched
				// between the old and new sections.
				for (String itemKey : oldItemsKeys) MigrationV6Config.migrateItemMatch(migration, src, oldConditionElementPath + ".items." + itemKey, target, newConditionElementPath + ".items.items." + itemKey, null);
			} else if (type.equals("LOCATION")) {
				target.write(newConditionElementPath + ".type", "POSITION");
				MigrationV6Config.migratePosition(src, oldConditionElementPath + ".location", target, newConditionElementPath + ".position", true);
			} else if (type.equals("MONEY")) {
				target.write(newConditionElementPath + ".type", "LOGIC_MONEY");
				target.write(newConditionElementPath + ".currency", "VAULT");
				// The currency is fixed, and the amount becomes a lower bound. A missing amount
				// gives "{money} >= 1.0".
				target.write(newConditionElementPath + ".logic", "{money} >= " + src.readString(oldConditionElementPath + ".amount", "1.0"));
			} else if (type.equals("PERMISSION")) {
				target.write(newConditionElementPath + ".type", "PERMISSION");
				target.write(newConditionElementPath + ".permission", src.readString(oldConditionElementPath + ".permission", null));
			} else if (type.equals("QUEST_COMPLETED")) {
				target.write(newConditionElementPath + ".type", "QUEST_COMPLETED");
				target.write(newConditionElementPath + ".model", src.readString(oldConditionElementPath + ".quest", null));
				// end_types is written only when the old key exists, so a condition without it
				// gets no end_types key at all.
				if (src.contains(oldConditionElementPath + ".end_type")) target.write(newConditionElementPath + ".end_types", src.readStringList(oldConditionElementPath + ".end_type", null));
				target.write(newConditionElementPath + ".amount", src.readString(oldConditionElementPath + ".amount", null));
			} else if (type.equals("QUEST_COMPLETED_TIME")) {
				// The timed variant reuses the QUEST_COMPLETED type. It swaps amount for in_time,
				// which is converted from the old seconds value by
				// MigrationV8Config.secondsToDuration.
				target.write(newConditionElementPath + ".type", "QUEST_COMPLETED");
				target.write(newConditionElementPath + ".model", src.readString(oldConditionElementPath + ".quest", null));
				if (src.contains(oldConditionElementPath + ".end_type")) target.write(newConditionElementPath + ".end_types", src.readStringList(oldConditionElementPath + ".end_type", null));
				target.write(newConditionElementPath + ".in_time", MigrationV8Config.secondsToDuration(src.readString(oldConditionElementPath + ".max_delay", null)));
			} else if (type.equals("QUEST_PLAYERS")) {
				target.write(newConditionElementPath + ".type", "QUEST_PLAYERS");
				target.write(newConditionElementPath + ".amount", src.readString(oldConditionElementPath + ".amount", null));
			} else if (type.equals("QUEST_POINTS")) {
				target.write(newConditionElementPath + ".type", "LOGIC_QUEST_POINTS");
				target.write(newConditionElementPath + ".category", src.readString(oldConditionElementPath + ".points_category", null));
				// operationToLogic combines the placeholder, the old operation and the value into
				// one logic expression, the same pattern used by the later LOGIC branches.
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{points}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("SCOREBOARD_TAG")) {
				target.write(newConditionElementPath + ".type", "SCOREBOARD_TAG");
				target.write(newConditionElementPath + ".tag_name", src.readString(oldConditionElementPath + ".objective_name", null));
				// must_have is true only when the operation equals "HAS" ignoring case. A missing
				// operation therefore gives true, and "HAS_NOT" gives false.
				target.write(newConditionElementPath + ".must_have", src.readString(oldConditionElementPath + ".operation", "HAS").equalsIgnoreCase("HAS"));
			} else if (type.equals("SCOREBOARD_VALUE")) {
				target.write(newConditionElementPath + ".type", "LOGIC_SCOREBOARD_VALUE");
				target.write(newConditionElementPath + ".tag_name", src.readString(oldConditionElementPath + ".objective_name", null));
				target.write(newConditionElementPath + ".score_name", src.readString(oldConditionElementPath + ".score_name", null));
				// Uses the same "{points}" placeholder as the quest points branch, while tag_name
				// and score_name pick the scoreboard entry.
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{points}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("QUEST_WENTTHROUGH_OBJECT")) {
				target.write(newConditionElementPath + ".type", "QUEST_COMPLETED_OBJECT");
				target.write(newConditionElementPath + ".model", src.readString(oldConditionElementPath + ".quest", null));
				target.write(newConditionElementPath + ".branch", src.readString(oldConditionElementPath + ".branch", null));
				target.write(newConditionElementPath + ".object", src.readString(oldConditionElementPath + ".object", null));
				if (src.contains(oldConditionElementPath + ".end_type")) target.write(newConditionElementPath + ".end_types", src.readStringList(oldConditionElementPath + ".end_type", null));
				// The old check_active_quest value is copied as a string under the shorter key
				// check_active.
				target.write(newConditionElementPath + ".check_active", src.readString(oldConditionElementPath + ".check_active_quest", null));
			} else if (type.equals("TIME_OF_DAY")) {
				target.write(newConditionElementPath + ".type", "TIME_IN_DAY");
				// Missing bounds default to a full day: start at 0:00 and end at 23:59.
				target.write(newConditionElementPath + ".start.hour", src.readString(oldConditionElementPath + ".start_hour", "0"));
				target.write(newConditionElementPath + ".start.minute", src.readString(oldConditionElementPath + ".start_minute", "0"));
				target.write(newConditionElementPath + ".end.hour", src.readString(oldConditionElementPath + ".end_hour", "23"));
				target.write(newConditionElementPath + ".end.minute", src.readString(oldConditionElementPath + ".end_minute", "59"));
			} else if (type.equals("VARIABLE")) {
				target.write(newConditionElementPath + ".type", "LOGIC");
				String variableKey = src.readString(oldConditionElementPath + ".variable", null);
				// With placeholder_api set, a key that already contains "%" is used as it is, and
				// otherwise it is wrapped, so "player_level" becomes "%player_level%". Without
				// placeholder_api, the key becomes "{variable:player_level}".
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic((src.readBoolean(oldConditionElementPath + ".placeholder_api", false) ? (variableKey.contains("%") ? variableKey : "%" + variableKey + "%") : "{variable:" + variableKey + "}"), src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("XP_LEVEL")) {
				target.write(newConditionElementPath + ".type", "LOGIC_XP_LEVEL");
				// The level becomes a lower bound, and a missing level gives "{level} >= 1".
				target.write(newConditionElementPath + ".logic", "{level} >= " + src.readString(oldConditionElementPath + ".level", "1"));
			} else if (type.equals("HEROES_CLASS_LEVEL")) {
				// The class-level and skill-level branches share the HEROES_LOGIC type. They
				// differ in whether a class or a skill key is written and in the placeholder used.
				target.write(newConditionElementPath + ".type", "HEROES_LOGIC");
				target.write(newConditionElementPath + ".class", src.readString(oldConditionElementPath + ".class_name", null));
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{class_level}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("HEROES_SKILL_LEVEL")) {
				target.write(newConditionElementPath + ".type", "HEROES_LOGIC");
				target.write(newConditionElementPath + ".skill", src.readString(oldConditionElementPath + ".skill_name", null));
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{skill_level}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("JOBSREBORN_JOB_LEVEL")) {
				target.write(newConditionElementPath + ".type", "JOBSREBORN_LOGIC");
				target.write(newConditionElementPath + ".job", src.readString(oldConditionElementPath + ".job_name", null));
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{job_level}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("MCMMO_LEVEL")) {
				target.write(newConditionElementPath + ".type", "MCMMO_LOGIC");
				target.write(newConditionElementPath + ".skill", src.readString(oldConditionElementPath + ".skill_name", null));
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{skill_level}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("MCMMO_XP")) {
				// Shares MCMMO_LOGIC with the level branch and differs only in the "{skill_xp}"
				// placeholder.
				target.write(newConditionElementPath + ".type", "MCMMO_LOGIC");
				target.write(newConditionElementPath + ".skill", src.readString(oldConditionElementPath + ".skill_name", null));
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{skill_xp}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("RACESOFTHANA_RACE")) {
				target.write(newConditionElementPath + ".type", "RACESOFTHANA_RACE");
				target.write(newConditionElementPath + ".race", src.readString(oldConditionElementPath + ".race_name", null));
			} else if (type.equals("SKILLAPI_CLASS")) {
				target.write(newConditionElementPath + ".type", "SKILLAPI_LOGIC");
				// The class check becomes an equality test, so class_name "Warrior" gives
				// "{main_class_id} = Warrior".
				target.write(newConditionElementPath + ".logic", "{main_class_id} = " + src.readString(oldConditionElementPath + ".class_name", null));
			} else if (type.equals("SKILLAPI_LEVEL")) {
				target.write(newConditionElementPath + ".type", "SKILLAPI_LOGIC");
				target.write(newConditionElementPath + ".skill", src.readString(oldConditionElementPath + ".skill_name", null));
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{skill_level}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("SKILLAPI_POINTS")) {
				target.write(newConditionElementPath + ".type", "SKILLAPI_LOGIC");
				target.write(newConditionElementPath + ".skill", src.readString(oldConditionElementPath + ".skill_name", null));
				target.write(newConditionElementPath + ".logic", MigrationV6Config.operationToLogic("{skill_points}", src.readString(oldConditionElementPath + ".operation", null), src.readString(oldConditionElementPath + ".value", null)));
			} else if (type.equals("MMOITEMS_ITEM")) {
				target.write(newConditionElementPath + ".type", "ITEMS");
				// As with ITEMS, "HAS_NOT" requires 0. Otherwise the count is the old amount,
				// defaulting to "1".
				target.write(newConditionElementPath + ".items.count", src.readString(oldConditionElementPath + ".operation", "HAS").equalsIgnoreCase("HAS_NOT") ? 0 : src.readString(oldConditionElementPath + ".amount", "1"));
				// The single MMOItems item is written under the fixed key "a", since this old type
				// has no item keys of its own.
				migration.migrateMMOItem(src, oldConditionElementPath, target, newConditionElementPath + ".items.items.a.item");
			} else {
				// Unknown types get the TYPE_TO_FIX marker, and their old section is copied
				// unchanged under old_config so the data is kept. An error is then reported so the
				// entry can be fixed by hand.
				target.write(newConditionElementPath + ".type", "TYPE_TO_FIX");
				MigrationV6Config.justCopyConfig(src, oldConditionElementPath, target, newConditionElementPath + ".old_config");
				migration.error(">> Condition type " + type + " doesn't exist anymore, you'll need to fix it manually");
			}
		}
		// Counted once for every call, whether or not a type was present or recognised.
		migration.countMod();
	}
	
	/**
	 * Migrates a container of conditions together with its thresholds and general error message.
	 * Nested conditions are counted separately by migrateCondition.
	 */
	static void migrateConditionsElement(MigrationV6Config migration, YMLMigrationReading src, String oldElementPath, YMLMigrationWriting target, String newElementPath) {
		// Both the element and its conditions key must exist. Otherwise nothing is written and
		// nothing is counted.
		if (src.contains(oldElementPath) && src.contains(oldElementPath + ".conditions")) {
			// required_valid and required_not_valid become match_amount and no_match_amount, read
			// as strings with a null default.
			target.write(newElementPath + ".match_amount", src.readString(oldElementPath + ".required_valid", null));
			target.write(newElementPath + ".no_match_amount", src.readString(oldElementPath + ".required_not_valid", null));
			// A section means the conditions are defined inline and each is migrated in full.
			// Anything else is read as a list of names of global conditions.
			if (src.isConfigurationSection(oldElementPath + ".conditions")) {
				for (String conditionKey : src.readKeysForSection(oldElementPath + ".conditions")) migrateCondition(migration, src, oldElementPath + ".conditions." + conditionKey, target, newElementPath + ".conditions." + conditionKey);
			} else {
				// Each name becomes a reference entry, so "vip" is written as
				// conditions.global_vip with the value "global@vip". A missing list falls back to
				// an empty one and writes nothing.
				for (String globalConditionKey : src.readStringList(oldElementPath + ".conditions", new ArrayList<>())) target.write(newElementPath + ".conditions.global_" + globalConditionKey, "global@" + globalConditionKey);
			}
			target.write(newElementPath + ".error_message", src.readStringList(oldElementPath + ".general_error_message", null));
			// Counts the container itself once, on top of the per-condition counts added inside
			// migrateCondition.
			migration.countMod();
		}
	}

}
