/*
 * Converts one quest object's settings from the older configuration layout to the newer one,
 * reading keys under the source prefix o and writing renamed or reshaped keys under the target
 * prefix n. migrateObject first copies settings shared by all objects: names, notifications,
 * delays, time limit, chance, checkpoint, role restriction and progress conditions. It then runs a
 * long if/else chain on the old type name that picks the new type name and its type-specific
 * fields. Last come position and goto, which are written only when a type branch has not already
 * set them, so the chain must run before them. The private helpers rebuild repeated sub-shapes,
 * and the work on notifications, conditions, items, entities and positions is handed to
 * MigrationV6Config, MigrationV6Conditions and MigrationV8Config. Types the chain does not
 * recognise are marked TYPE_TO_FIX, their old settings are copied aside and an error is reported
 * on the migration object.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;
import com.calnorex.gcore.migration.v8_0.config.MigrationV8Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so every call works purely through the reader and
 * writer it is given.
 */
public final class MigrationV6Objects {

	/**
	 * Migrates the object stored under source path o into target path n, and reports problems
	 * through migration. Each key it reads is o plus a suffix and each key it writes is n plus a
	 * suffix, so the caller decides where the object lives in both files.
	 */
	static void migrateObject(MigrationV6Config migration, YMLMigrationReading src, String o, YMLMigrationWriting target, String n) {
		// Read once up front because the same old cancel event feeds two new keys below: the
		// progress-conditions fail event and the progress cancel event.
		String cancelEvent = src.readString(o + ".cancel_event", null);

		// names and notifications
		if (src.readBoolean(o + ".show_in_detailed_progression", true)) {
			// This block runs when show_in_detailed_progression is true or missing (fallback
			// true). When it is false, the names and the start and complete notifications are not
			// migrated at all.
			target.write(n + ".name_long", src.readString(o + ".name", null));
			target.write(n + ".name_short", src.readString(o + ".progress_name", null));

			// Only the chat list and the sound path are passed here; the actionbar, bossbar and
			// title arguments are null because the old start and complete messages only had chat
			// text and a sound.
			MigrationV6Config.migrateNotify(target, n + ".start_notify", src.readStringList(o + ".message", null), null, null, null, src, o + ".sound");
			MigrationV6Config.migrateNotify(target, n + ".complete_notify", src.readStringList(o + ".post_message", null), null, null, null, src, o + ".post_sound");
		}

		// start delay
		target.write(n + ".start_delay", MigrationV8Config.secondsToDuration(src.readString(o + ".wait", null)));

		// time limit
		String timeLimit = src.readString(o + ".time_limit", null);
		// All time-limit keys depend on the old time_limit value. Without it no duration, fail
		// goto or reminder is written, even if the reminder keys exist in the source.
		if (timeLimit != null) {
			// The old value is passed through minutesToDuration, while start_delay above goes
			// through secondsToDuration, so the two old keys are read in different units.
			target.write(n + ".time_limit.duration", MigrationV8Config.minutesToDuration(timeLimit));
			target.write(n + ".time_limit.fail_goto", src.readString(o + ".time_limit_fail_goto", null));
			// The reminder takes its chat, actionbar, bossbar and title texts from four separate
			// old keys, and no sound source is given.
			MigrationV6Config.migrateNotify(target, n + ".time_limit.reminder", src.readStringList(o + ".time_limit_reminder_chat", null), src.readString(o + ".time_limit_reminder_actionbar", null), src.readString(o + ".time_limit_reminder_bossbar", null), src.readString(o + ".time_limit_reminder_title", null), null, null);
		}

		// chance
		target.write(n + ".execution_chance", src.readString(o + ".chance", null));

		// checkpoint
		if (src.contains(o + ".checkpoint")) {
			// The checkpoint section is migrated only when it exists in the source. The four save
			// flags are copied as strings under the same names.
			target.write(n + ".checkpoint.save_location", src.readString(o + ".checkpoint.save_location", null));
			target.write(n + ".checkpoint.save_specific_location", src.readString(o + ".checkpoint.save_specific_location", null));
			target.write(n + ".checkpoint.save_branches", src.readString(o + ".checkpoint.save_branches", null));
			target.write(n + ".checkpoint.save_individual_branches", src.readString(o + ".checkpoint.save_individual_branches", null));

			// Old restore modes are renamed by migrateCheckpointRestoreType, for example
			// ALL_PLAYERS becomes GLOBAL.
			target.write(n + ".checkpoint.restore_on_respawn", migrateCheckpointRestoreType(src.readString(o + ".checkpoint.restore_on_respawn", null)));
			target.write(n + ".checkpoint.restore_on_connect", migrateCheckpointRestoreType(src.readString(o + ".checkpoint.restore_on_connect", null)));
			target.write(n + ".checkpoint.restore_on_resume", migrateCheckpointRestoreType(src.readString(o + ".checkpoint.restore_on_resume", null)));
			// The source and target keys keep the same spelling, so a config that uses a different
			// spelling for this key is not picked up here.
			MigrationV6Conditions.migrateConditionsElement(migration, src, o + ".checkpoint.restore_conditons", target, n + ".checkpoint.restore_conditons");
			MigrationV6Conditions.migrateConditionsElement(migration, src, o + ".checkpoint.individual_restore_conditons", target, n + ".checkpoint.individual_restore_conditons");
			target.write(n + ".checkpoint.notify_restore", src.readString(o + ".checkpoint.message_and_sound_on_branch_restore", null));
		}

		// hide chat
		target.write(n + ".hide_chat", src.readString(o + ".hide_chat", null));

		// progress actor restriction
		String onlyForRole = src.readString(o + ".only_for_role", null);
		// Any role value other than LEADER is mapped to COOP. For example, LEADER gives "ROLE
		// LEADER", while MEMBER or any other text gives "ROLE COOP".
		if (onlyForRole != null) {
			target.write(n + ".progress_actor_restriction", "ROLE " + (onlyForRole.equals("LEADER") ? "LEADER" : "COOP"));
		}

		// progress chance
		target.write(n + ".progress_chance", src.readString(o + ".progress_chance", null));
		target.write(n + ".progress_chance_fail_cancel_event", src.readString(o + ".progress_chance_fail_cancel_event", null));

		// progress conditions
		if (src.contains(o + ".progress_conditions")) {
			// The fail cancel event is written only when the object had progress conditions; the
			// plain progress cancel event below is written in every case.
			MigrationV6Conditions.migrateConditionsElement(migration, src, o + ".progress_conditions", target, n + ".progress_conditions");
			target.write(n + ".progress_conditions_fail_cancel_event", cancelEvent);
		}

		// progress cancel event
		target.write(n + ".progress_cancel_event", cancelEvent);

		// object type
		String type = src.readString(o + ".type", null);
		// With no old type, the whole chain is skipped and no new type is written. Position and
		// goto are still migrated, and position is then treated as a player position.
		if (type != null) {
			if (type.equals("CONDITIONS")) {
				// A CONDITIONS object with a real fail target (anything but a missing value or
				// NONE, ignoring case) becomes a two-way switch. Otherwise its conditions simply
				// gate progress.
				String failGoto = src.readString(o + ".conditions.goto_if_not_valid", null);
				if (failGoto != null && !failGoto.equalsIgnoreCase("NONE")) {
					// Case a holds the old conditions and jumps to the old goto when they pass.
					// The object's own goto becomes the fail target, so the final goto step sees
					// it already set and leaves it alone.
					target.write(n + ".type", "CONDITIONS_SWITCH");
					MigrationV6Conditions.migrateConditionsElement(migration, src, o + ".conditions", target, n + ".cases.a.conditions");
					target.write(n + ".cases.a.goto", src.readString(o + ".goto", null));
					target.write(n + ".goto", failGoto);
				} else {
					// With no fail target, the conditions become ordinary progress conditions on
					// an object that does nothing else.
					target.write(n + ".type", "NONE");
					MigrationV6Conditions.migrateConditionsElement(migration, src, o + ".conditions", target, n + ".progress_conditions");
				}
			} else if (type.equals("DIVERGE")) {
				// Each key under choices is copied under the same key name, so the order and ids
				// of the choices are kept.
				target.write(n + ".type", "DIVERGE_CHAT");
				for (String k : src.readKeysForSection(o + ".choices")) {
					migrateDivergenceChat(migration, src, o + ".choices." + k, target, n + ".choices." + k);
				}
				// The old repeat delay is in seconds and is converted to a duration like
				// start_delay.
				target.write(n + ".repeat_delay", MigrationV8Config.secondsToDuration(src.readString(o + ".repeat_delay", null)));
			} else if (type.equals("DIVERGE_PHYSICAL")) {
				// Physical divergence choices point at other objects instead of chat text; see
				// migrateDivergenceObject.
				target.write(n + ".type", "DIVERGE_OBJECTS");
				for (String k : src.readKeysForSection(o + ".choices")) {
					migrateDivergenceObject(migration, src, o + ".choices." + k, target, n + ".choices." + k);
				}
			} else if (type.equals("GUILD")) {
				// The old group lists map one to one onto the new group keys: the object list, the
				// ordered flag and the required count.
				target.write(n + ".type", "GROUP");
				target.write(n + ".objects", src.readStringList(o + ".group_objects", null));
				target.write(n + ".ordered_objects", src.readString(o + ".execution_order", null));
				target.write(n + ".required_objects", src.readString(o + ".objects_required", null));
			} else if (type.equals("NO_ACTION")) {
				target.write(n + ".type", "NONE");
			} else if (type.equals("RANDOM")) {
				// The old random target list becomes gotos, and all_done_goto becomes the plain
				// goto, so the final goto step does not overwrite it with the old goto.
				target.write(n + ".type", "RANDOM");
				target.write(n + ".gotos", src.readStringList(o + ".random", null));
				target.write(n + ".goto", src.readString(o + ".all_done_goto", null));
			} else if (type.equals("PLAYER_ACHIEVEMENT_AWARD")) {
				target.write(n + ".type", "PLAYER_ACHIEVEMENT_AWARD");
				target.write(n + ".achievement_type", src.readString(o + ".achievement_type", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_BED_ENTER")) {
				target.write(n + ".type", "PLAYER_BED_ENTER");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_BED_LEAVE")) {
				target.write(n + ".type", "PLAYER_BED_LEAVE");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_BLOCK_BREAK")) {
				// Block objectives are written as a single block entry named a. Its goal falls
				// back to "1" when amount is missing, unlike the plain goal keys below, which fall
				// back to null.
				target.write(n + ".type", "PLAYER_BLOCKS_BREAK");
				target.write(n + ".blocks.a.types", src.readString(o + ".block_type", null));
				target.write(n + ".blocks.a.states", src.readString(o + ".block_states", null));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
				// The new flag is the inverse of the old one: a missing ignore_player_blocks reads
				// false, so player-placed blocks are allowed.
				target.write(n + ".allow_player_blocks", !src.readBoolean(o + ".ignore_player_blocks", false));
				// Copies any old items section into items_needed; see migrateItemsNeeded.
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_BLOCK_FARM")) {
				target.write(n + ".type", "PLAYER_BLOCK_FARM");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_BLOCK_FIRE")) {
				target.write(n + ".type", "PLAYER_BLOCKS_IGNITE");
				target.write(n + ".blocks.a.types", src.readString(o + ".block_type", null));
				target.write(n + ".blocks.a.states", src.readString(o + ".block_states", null));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
				// Unlike block break, ignite and interact always write false here and do not read
				// ignore_player_blocks.
				target.write(n + ".allow_player_blocks", false);
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_BLOCK_INTERACT")) {
				target.write(n + ".type", "PLAYER_BLOCKS_INTERACT");
				target.write(n + ".blocks.a.types", src.readString(o + ".block_type", null));
				target.write(n + ".blocks.a.states", src.readString(o + ".block_states", null));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
				target.write(n + ".allow_player_blocks", false);
				target.write(n + ".click_type", src.readString(o + ".click_type", null));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_BLOCK_PLACE")) {
				target.write(n + ".type", "PLAYER_BLOCKS_PLACE");
				target.write(n + ".blocks.a.types", src.readString(o + ".block_type", null));
				target.write(n + ".blocks.a.states", src.readString(o + ".block_states", null));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_BUCKET_FILL")) {
				target.write(n + ".type", "PLAYER_BUCKET_FILL");
				target.write(n + ".bucket_type", src.readString(o + ".bucket_type", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_BUTTON_CLICK")) {
				target.write(n + ".type", "PLAYER_BLOCKS_INTERACT");
				// A fixed list of seven wooden and stone button block types is written, because
				// the old type had no block setting of its own.
				target.write(n + ".blocks.a.types", CollectionUtils.asList("ACACIA_BUTTON", "BIRCH_BUTTON", "DARK_OAK_BUTTON", "JUNGLE_BUTTON", "OAK_BUTTON", "SPRUCE_BUTTON", "STONE_BUTTON"));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
				target.write(n + ".click_type", "RIGHT_CLICK");
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_CHAT")) {
				target.write(n + ".type", "PLAYER_CHAT");
				// The old list of accepted messages becomes a whitelist.
				target.write(n + ".whitelist", src.readStringList(o + ".chat_message", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_CHAT_VARIABLE")) {
				target.write(n + ".type", "PLAYER_CHAT");
				// The variable-input chat object reuses the PLAYER_CHAT type, but with a
				// blacklist, length limits and a variable to store the text in.
				target.write(n + ".blacklist", src.readStringList(o + ".disallowed_words", null));
				target.write(n + ".min_length", src.readString(o + ".min_length", null));
				target.write(n + ".max_length", src.readString(o + ".max_length", null));
				target.write(n + ".store_in_variable", src.readString(o + ".variable", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_CONNECT")) {
				target.write(n + ".type", "PLAYER_CONNECT");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_CONTAINER_MANIPULATE")) {
				// With manipulation_type missing or MOVE_TO_TOP (exact case), the objective
				// becomes putting items into a container; any other value becomes taking them out.
				if (src.readString(o + ".manipulation_type", "MOVE_TO_TOP").equals("MOVE_TO_TOP")) {
					target.write(n + ".type", "PLAYER_ITEMS_CONTAINER_PUT");
				} else {
					target.write(n + ".type", "PLAYER_ITEMS_CONTAINER_TAKE");
				}
				// The single old item becomes item entry a, with the amount passed as its goal and
				// "1" as the fallback.
				MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
				target.write(n + ".inventory_types", src.readStringList(o + ".inventory_type", null));
			} else if (type.equals("PLAYER_DAMAGE")) {
				target.write(n + ".type", "PLAYER_TAKE_DAMAGE");
				target.write(n + ".causes", src.readStringList(o + ".cause", null));
				target.write(n + ".goal", src.readString(o + ".damage", null));
			} else if (type.equals("PLAYER_DIE")) {
				target.write(n + ".type", "PLAYER_DIE");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_DISCONNECT")) {
				target.write(n + ".type", "PLAYER_DISCONNECT");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_ELYTRA_LAND")) {
				target.write(n + ".type", "PLAYER_ELYTRA_LAND");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_ENTITY_INTERACT")) {
				target.write(n + ".type", "PLAYER_ENTITIES_INTERACT");
				target.write(n + ".entities.a.names", src.readStringList(o + ".entity_name", null));
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_FALL_DISTANCE")) {
				target.write(n + ".type", "PLAYER_FALL_DISTANCE");
				target.write(n + ".goal", src.readString(o + ".distance", null));
			} else if (type.equals("PLAYER_FISH")) {
				// The old tolerance is tested with contains, so any value that has FISH in it,
				// including the fallback, gives an item fishing objective. Other values give an
				// entity catch objective built from the old mob settings.
				if (src.readString(o + ".caught_tolerance", "FISH").contains("FISH")) {
					target.write(n + ".type", "PLAYER_ITEMS_FISH");
					MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
				} else {
					target.write(n + ".type", "PLAYER_ENTITIES_CATCH");
					MigrationV6Config.migrateEntity(src, o + ".mob", target, n + ".entities.a");
					target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				}
			} else if (type.equals("PLAYER_FROST_WALKER")) {
				target.write(n + ".type", "PLAYER_BLOCK_FROST_WALK");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_HEALTH_GAIN")) {
				target.write(n + ".type", "PLAYER_GAIN_HEALTH");
				// final_health is set to true because the old end_health was a health level to
				// reach, not an amount to gain.
				target.write(n + ".final_health", true);
				target.write(n + ".goal", src.readString(o + ".end_health", null));
			} else if (type.equals("PLAYER_ITEM_CONSUME")) {
				target.write(n + ".type", "PLAYER_ITEMS_CONSUME");
				MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_ITEM_CRAFT")) {
				target.write(n + ".type", "PLAYER_ITEMS_CRAFT");
				MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_ITEM_DROP")) {
				target.write(n + ".type", "PLAYER_ITEMS_DROP");
				MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_ITEM_ENCHANT")) {
				target.write(n + ".type", "PLAYER_ITEMS_ENCHANT");
				MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_ITEM_FURNACE_EXTRACT")) {
				// Furnace extraction becomes a container-take objective limited to the FURNACE
				// inventory type.
				target.write(n + ".type", "PLAYER_ITEMS_CONTAINER_TAKE");
				target.write(n + ".inventory_types", CollectionUtils.asList("FURNACE"));
				MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_ITEM_HAS")) {
				// Holding an item becomes a requirement on a do-nothing object. The item goes to
				// items_needed, and the objective no longer counts progress of its own.
				target.write(n + ".type", "NONE");
				MigrationV6Config.migrateItemMatch(migration, src, o + ".item", target, n + ".items_needed.items.a", src.readString(o + ".amount", "1"));
				// Boolean.parseBoolean returns true only for "true" in any case; a missing value
				// or any other text leaves take unset.
				if (Boolean.parseBoolean(src.readString(o + ".item.remove_after_action", null))) {
					target.write(n + ".items_needed.take", "true");
				}
			} else if (type.equals("PLAYER_ITEM_PICKUP")) {
				target.write(n + ".type", "PLAYER_ITEMS_PICKUP");
				MigrationV6Config.migrateItemObjective(migration, src, o + ".item", target, n + ".items.a", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_JUMP")) {
				target.write(n + ".type", "PLAYER_JUMP");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_JUMP_HORSE")) {
				target.write(n + ".type", "PLAYER_HORSE_JUMP");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_LEVER_CLICK")) {
				target.write(n + ".type", "PLAYER_BLOCKS_INTERACT");
				target.write(n + ".blocks.a.types", CollectionUtils.asList("LEVER"));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
				target.write(n + ".click_type", "RIGHT_CLICK");
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_LOG_STRIP")) {
				target.write(n + ".type", "PLAYER_BLOCKS_STRIP");
				target.write(n + ".blocks.a.types", src.readString(o + ".block_type", null));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_MOB_DISMOUNT")) {
				target.write(n + ".type", "PLAYER_ENTITIES_DISMOUNT");
				MigrationV6Config.migrateMixEntities(src, o + ".mobs", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_MOB_KILL")) {
				target.write(n + ".type", "PLAYER_ENTITIES_KILL");
				MigrationV6Config.migrateMixEntities(src, o + ".mobs", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_MOB_MOUNT")) {
				target.write(n + ".type", "PLAYER_ENTITIES_MOUNT");
				MigrationV6Config.migrateMixEntities(src, o + ".mobs", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_MOB_SHEAR")) {
				target.write(n + ".type", "PLAYER_ENTITIES_SHEAR");
				MigrationV6Config.migrateMixEntities(src, o + ".mobs", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_MOB_SPAWN")) {
				target.write(n + ".type", "PLAYER_ENTITIES_SPAWN");
				MigrationV6Config.migrateMixEntities(src, o + ".mobs", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_MOB_TAME")) {
				target.write(n + ".type", "PLAYER_ENTITIES_TAME");
				MigrationV6Config.migrateMixEntities(src, o + ".mobs", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_PLAYER_KILL")) {
				target.write(n + ".type", "PLAYER_ENTITIES_KILL");
				// Player kills reuse the entity kill objective, limited to the PLAYER entity type
				// and to the old list of player names.
				target.write(n + ".entities.a.types", CollectionUtils.asList("PLAYER"));
				target.write(n + ".entities.a.names", src.readStringList(o + ".player_name", null));
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_PORTAL_ENTER")) {
				target.write(n + ".type", "PLAYER_PORTAL_ENTER");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_PORTAL_EXIT")) {
				target.write(n + ".type", "PLAYER_PORTAL_LEAVE");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_POTION_THROW")) {
				target.write(n + ".type", "PLAYER_ITEMS_THROW");
				// The potion is matched as a splash potion with a single custom effect of the old
				// type, compared with SameBase.
				target.write(n + ".items.a.item.type", "SPLASH_POTION");
				target.write(n + ".items.a.item.custom_effects.a.type", src.readString(o + ".effect", null));
				target.write(n + ".items.a.item.check", "SameBase");
				target.write(n + ".items.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_PRESSURE_PLATE_ENABLE")) {
				target.write(n + ".type", "PLAYER_BLOCKS_INTERACT");
				// Unlike the other block branches, the types and states here are read as lists.
				target.write(n + ".blocks.a.types", src.readStringList(o + ".block_type", null));
				target.write(n + ".blocks.a.states", src.readStringList(o + ".block_states", null));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_PROJECTILE_SHOOT")) {
				target.write(n + ".type", "PLAYER_SHOOT_PROJECTILE");
				target.write(n + ".projectile_type", src.readString(o + ".projectile_type", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_RESPAWN")) {
				target.write(n + ".type", "PLAYER_RESPAWN");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_SNEAK")) {
				target.write(n + ".type", "PLAYER_SNEAK");
				// The old sneak time is a number of seconds, and it is converted to a duration
				// used as the goal.
				target.write(n + ".goal", MigrationV8Config.secondsToDuration(src.readString(o + ".time", null)));
			} else if (type.equals("PLAYER_SNEAK_TOGGLE")) {
				target.write(n + ".type", "PLAYER_TOGGLE_SNEAK");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_WALK_DISTANCE")) {
				target.write(n + ".type", "PLAYER_WALK_DISTANCE");
				target.write(n + ".goal", src.readString(o + ".distance", null));
			} else if (type.equals("PLAYER_TREE_GROW")) {
				target.write(n + ".type", "PLAYER_TREE_GROW");
				target.write(n + ".tree_type", src.readString(o + ".tree_type", null));
				target.write(n + ".goal", src.readString(o + ".distance", null));
			} else if (type.equals("PLAYER_VARIABLE_VALUE")) {
				target.write(n + ".type", "NONE");
				target.write(n + ".progress_conditions.conditions.a.type", "LOGIC");
				// The variable name is used in both formats of the logic expression below.
				String variable = src.readString(o + ".variable", null);
				// With placeholder_api set, the name is used as a placeholder, wrapped in percent
				// signs unless it already holds one. Otherwise it becomes an internal variable
				// reference. For example, kills gives %kills% or {variable:kills};
				// operationToLogic then joins that with the old operation and value.
				target.write(n + ".progress_conditions.conditions.a.logic", MigrationV6Config.operationToLogic(src.readBoolean(o + ".placeholder_api", false) ? variable.contains("%") ? variable : "%" + variable + "%" : "{variable:" + variable + "}", src.readString(o + ".operation", null), src.readString(o + ".value", null)));
			} else if (type.equals("PLAYER_VEHICLE_DISTANCE")) {
				target.write(n + ".type", "PLAYER_VEHICLE_DISTANCE");
				target.write(n + ".vehicle_type", src.readString(o + ".vehicle_type", null));
				target.write(n + ".goal", src.readString(o + ".distance", null));
			} else if (type.equals("PLAYER_VEHICLE_ENTER")) {
				target.write(n + ".type", "PLAYER_VEHICLE_ENTER");
				target.write(n + ".vehicle_type", src.readString(o + ".vehicle_type", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_VEHICLE_EXIT")) {
				target.write(n + ".type", "PLAYER_VEHICLE_LEAVE");
				target.write(n + ".vehicle_type", src.readString(o + ".vehicle_type", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_VILLAGER_TRADE")) {
				target.write(n + ".type", "PLAYER_ITEMS_TRADE");
				for (String k : src.readKeysForSection(o + ".received_items")) {
					MigrationV6Config.migrateItemObjective(migration, src, o + ".received_items." + k, target, n + ".items." + k, src.readString(o + ".amount", "1"));
				}
			} else if (type.equals("PLAYER_WAIT")) {
				target.write(n + ".type", "PLAYER_WAIT");
				target.write(n + ".goal", MigrationV8Config.secondsToDuration(src.readString(o + ".time", null)));
			} else if (type.equals("PLAYER_WALK")) {
				target.write(n + ".type", "PLAYER_POSITION");
				// A reversed position is written here only for WALK_AWAY_FROM, ignoring case. For
				// any other walk type n.position is still empty, so the position step after the
				// chain migrates the location normally.
				if (src.readString(o + ".walk_type", "WALK_TO").equalsIgnoreCase("WALK_AWAY_FROM")) {
					MigrationV6Config.migratePositionReverse(src, o + ".location", target, n + ".position");
				}
			} else if (type.equals("PLAYER_XP_BOTTLE_THROW")) {
				target.write(n + ".type", "PLAYER_ITEMS_THROW");
				// Here the item type is written as a one-element list, while the potion branch
				// writes a single string.
				target.write(n + ".items.a.item.type", CollectionUtils.asList("EXPERIENCE_BOTTLE"));
				target.write(n + ".items.a.item.check", "SameBase");
				target.write(n + ".items.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("PLAYER_XP_GAIN")) {
				target.write(n + ".type", "PLAYER_GAIN_XP");
				target.write(n + ".goal", src.readString(o + ".amount", null));

				// SERVER
			} else if (type.equals("SERVER_ACHIEVEMENT_GIVE")) {
				target.write(n + ".type", "SERVER_ACHIEVEMENT_AWARD");
				target.write(n + ".achievement_type", src.readString(o + ".achievement_type", null));
			} else if (type.equals("SERVER_ACTION_LIST")) {
				// Each old action string is split on single spaces and translated into a new
				// action line. Unknown action words, and lines with too few words, are dropped
				// without an error.
				target.write(n + ".type", "SERVER_ACTIONS");
				List<String> actions = new ArrayList<>();
				// A missing actions list falls back to an empty list, so the loop simply does
				// nothing.
				for (String action : src.readStringList(o + ".actions", new ArrayList<>())) {
					String[] split = action.split(" ");
					String actionType = split[0].toUpperCase();
					// The action word is upper-cased first, so "wait" and "Wait" match as well. An
					// integer wait is read as seconds and turned into ticks at 20 per second, so
					// "WAIT 3" gives "WAIT_TICKS 60". Non-integer text such as "1.5" is passed
					// through unchanged.
					if (actionType.equals("WAIT")) {
						if (split.length >= 2) {
							Integer nb = NumberUtils.integerOrNull(split[1]);
							if (nb != null) {
								actions.add("WAIT_TICKS " + (nb * 20));
							} else {
								actions.add("WAIT_TICKS " + split[1]);
							}
						}
					} else if (actionType.equals("MESSAGE")) {
						// Everything after the first space is kept, including later spaces. A bare
						// "MESSAGE" becomes "SEND_MESSAGE &r".
						actions.add("SEND_MESSAGE " + (split.length >= 2 ? action.substring(action.indexOf(' ') + 1) : "&r"));
					} else if (actionType.equals("COMMAND")) {
						// At least three words are needed: the action word, an execution mode and
						// the command.
						if (split.length >= 3) {
							boolean asPlayer = split[1].equalsIgnoreCase("AS_PLAYER");
							// The cut searches for a space starting at index 11, the length of
							// "COMMAND AS_", so that for a mode word such as AS_PLAYER or
							// AS_SERVER it lands on the space that ends that word. The AS_PLAYER
							// prefix is added back only for player execution.
							actions.add("PERFORM_COMMAND " + (asPlayer ? "AS_PLAYER " : "") + action.substring(action.indexOf(' ', "COMMAND AS_".length())));
						}
					} else if (actionType.equals("TITLE")) {
						if (split.length >= 2) {
							actions.add("SEND_TITLE " + action.substring(action.indexOf(' ') + 1));
						}
					} else if (actionType.equals("SOUND")) {
						if (split.length >= 2) {
							actions.add("SEND_SOUND " + action.substring(action.indexOf(' ') + 1));
						}
					} else if (actionType.equals("PARTICLES")) {
						// Only the first three argument words are kept in the action. The fifth
						// word becomes a single-location position, which also stops the generic
						// position step later on. When several PARTICLES lines exist, the last
						// one's location wins.
						if (split.length >= 5) {
							actions.add("SEND_PARTICLES " + split[1] + " " + split[2] + " " + split[3]);
							target.write(n + ".position.type", "SINGLE");
							target.write(n + ".position.location", split[4]);
						}
					} else if (actionType.equals("EFFECT")) {
						if (split.length >= 4) {
							// A non-integer level drops the whole effect action.
							Integer level = NumberUtils.integerOrNull(split[2]);
							if (level != null) {
								// The level is shifted down by one with a floor at 0, so "EFFECT
								// SPEED 2 30" gives "GIVE_EFFECT SPEED 1 30", and levels 0 and 1
								// both give 0.
								actions.add("GIVE_EFFECT " + split[1] + " " + (level == 0 ? 0 : (level - 1)) + " " + split[3]);
							}
						}
					} else if (actionType.equals("OBJECT")) {
						if (split.length >= 2) {
							actions.add("PERFORM_OBJECT " + action.substring(action.indexOf(' ') + 1));
						}
					} else if (actionType.equals("STARTBRANCH")) {
						if (split.length >= 2) {
							actions.add("START_BRANCH " + action.substring(action.indexOf(' ') + 1));
						}
					} else if (actionType.equals("STOPBRANCH")) {
						if (split.length >= 2) {
							actions.add("STOP_BRANCH " + action.substring(action.indexOf(' ') + 1));
						}
					}
				}
				// The actions key is written only if at least one line was translated.
				if (!actions.isEmpty()) {
					target.write(n + ".actions", actions);
				}
			} else if (type.equals("SERVER_BLOCK_PLACE")) {
				target.write(n + ".type", "SERVER_BLOCKS_PLACE");
				target.write(n + ".block_type", src.readString(o + ".block_type", null));
				target.write(n + ".block_states", src.readStringList(o + ".block_states", null));
			} else if (type.equals("SERVER_CAMERA_MODE_TOGGLE")) {
				target.write(n + ".type", "SERVER_CAMERA_MODE_TOGGLE");
				target.write(n + ".toggle", src.readString(o + ".toggle", null));
			} else if (type.equals("SERVER_COMMANDS_PERFORM")) {
				target.write(n + ".type", "SERVER_COMMANDS_PERFORM");
				target.write(n + ".commands", src.readStringList(o + ".commands", null));
				// as_player is true only when execution_type equals AS_PLAYER, ignoring case; a
				// missing value reads as AS_SERVER and gives false.
				target.write(n + ".as_player", src.readString(o + ".execution_type", "AS_SERVER").equalsIgnoreCase("AS_PLAYER"));
			} else if (type.equals("SERVER_EXPLOSION_CREATE")) {
				target.write(n + ".type", "SERVER_EXPLOSIONS_CREATE");
				target.write(n + ".power", src.readString(o + ".power", null));
			} else if (type.equals("SERVER_FIREWORK_SPAWN")) {
				target.write(n + ".type", "SERVER_FIREWORKS_LAUNCH");
				// Each firework setting has its own fallback: CREEPER type, AQUA colour, BLUE fade
				// colour, and flicker and trail both "true".
				target.write(n + ".effects.a.type", src.readString(o + ".firework.type", "CREEPER"));
				target.write(n + ".effects.a.colors", src.readStringList(o + ".firework.color", CollectionUtils.asList("AQUA")));
				target.write(n + ".effects.a.fade_colors", src.readStringList(o + ".firework.fade_color", CollectionUtils.asList("BLUE")));
				target.write(n + ".effects.a.flicker", src.readString(o + ".firework.flicker", "true"));
				target.write(n + ".effects.a.trail", src.readString(o + ".firework.trail", "true"));
				target.write(n + ".count", src.readString(o + ".count", null));
			} else if (type.equals("SERVER_ITEMS_DROP")) {
				target.write(n + ".type", "SERVER_ITEMS_DROP");
				for (String k : src.readKeysForSection(o + ".items")) {
					// Each item key is migrated under the same key name; the final true argument
					// goes to MigrationV8Config.migrateItem, as in the give branch.
					MigrationV8Config.migrateItem(migration, src, o + ".items." + k, target, n + ".items." + k, true);
				}
				target.write(n + ".count", src.readString(o + ".amount", null));
			} else if (type.equals("SERVER_ITEMS_GIVE")) {
				target.write(n + ".type", "SERVER_ITEMS_GIVE");
				for (String k : src.readKeysForSection(o + ".items")) {
					MigrationV8Config.migrateItem(migration, src, o + ".items." + k, target, n + ".items." + k, true);
				}
				target.write(n + ".count", src.readString(o + ".amount", null));
				// The old prevent_abandonment flag is carried over as link_to_quest.
				target.write(n + ".link_to_quest", src.readString(o + ".prevent_abandonment", null));
			} else if (type.equals("SERVER_ITEMS_REMOVE")) {
				target.write(n + ".type", "SERVER_ITEMS_TAKE");
				for (String k : src.readKeysForSection(o + ".items")) {
					// Each item to take gets the object-wide amount as its own match amount, and
					// the same amount is written again as count below.
					MigrationV6Config.migrateItemMatch(migration, src, o + ".items." + k, target, n + ".items." + k, src.readString(o + ".amount", "1"));
				}
				target.write(n + ".count", src.readString(o + ".amount", null));
			} else if (type.equals("SERVER_JOURNAL_ENTRY_ADD")) {
				target.write(n + ".type", "NONE");
				// A journal entry becomes a do-nothing object that adds its completion journal
				// entry with the old title and detail.
				target.write(n + ".complete_journal_entry.entry_title", src.readString(o + ".entry_title", null));
				target.write(n + ".complete_journal_entry.entry_detail", src.readString(o + ".entry_detail", null));
			} else if (type.equals("SERVER_LIGHTNING_STRIKE")) {
				target.write(n + ".type", "SERVER_LIGHTNING_STRIKE");
				target.write(n + ".damage", src.readString(o + ".damage", null));
				target.write(n + ".count", src.readString(o + ".amount", null));
			} else if (type.equals("SERVER_MOB_KILL")) {
				target.write(n + ".type", "SERVER_ENTITIES_KILL");
				MigrationV6Config.migrateEntity(src, o + ".mob", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("SERVER_MOB_SPAWN")) {
				target.write(n + ".type", "SERVER_ENTITIES_SPAWN");
				MigrationV6Config.migrateEntity(src, o + ".mob", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				target.write(n + ".link_to_quest", src.readString(o + ".quest_limited_mob", null));
			} else if (type.equals("SERVER_MOB_TELEPORT")) {
				target.write(n + ".type", "SERVER_ENTITIES_TELEPORT");
				MigrationV6Config.migrateEntity(src, o + ".mob", target, n + ".entities.a");
				target.write(n + ".entities.a.goal", src.readString(o + ".amount", "1"));
				target.write(n + ".teleport_position.type", "SINGLE");
				target.write(n + ".teleport_position.location", src.readString(o + ".teleport_to", null));
			} else if (type.equals("SERVER_MONEY_CHANGE")) {
				target.write(n + ".type", "SERVER_LOGIC_MONEY");
				// The currency is fixed instead of read, since the old money type had no currency
				// setting; the amount formula comes from migrateServerLogic.
				target.write(n + ".currency", "VAULT");
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_QUEST_POINTS_CHANGE")) {
				target.write(n + ".type", "SERVER_LOGIC_POINTS");
				target.write(n + ".category", src.readString(o + ".points_category", null));
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_PARTICLES_DISPLAY")) {
				target.write(n + ".type", "SERVER_ACTIONS");
				// Built as one action line from the old fields, with fallbacks; with all three
				// missing it reads "SEND_PARTICLES HEART 1 true".
				target.write(n + ".actions", CollectionUtils.asList("SEND_PARTICLES " + src.readString(o + ".particle_type", "HEART") + " " + src.readString(o + ".amount", "1") + " " + src.readString(o + ".quest_players_only", "true")));
			} else if (type.equals("SERVER_PLAYER_CLEAR")) {
				target.write(n + ".type", "SERVER_ITEMS_CLEAR");
			} else if (type.equals("SERVER_PLAYER_DAMAGE")) {
				target.write(n + ".type", "SERVER_PLAYER_DAMAGE");
				target.write(n + ".damage", src.readString(o + ".amount", null));
			} else if (type.equals("SERVER_PLAYER_EFFECTS_GIVE")) {
				target.write(n + ".type", "SERVER_PLAYER_EFFECTS_GIVE");
				// The keys are kept so that count can be the number of effect entries, for example
				// 3 for keys a, b and c.
				List<String> effectsKeys = src.readKeysForSection(o + ".effects");
				for (String k : effectsKeys) {
					target.write(n + ".effects." + k + ".type", src.readString(o + ".effects." + k + ".type", null));
					target.write(n + ".effects." + k + ".amplifier", src.readString(o + ".effects." + k + ".amplifier", null));
					// Old effect durations are passed through ticksToDuration, unlike the
					// seconds-based conversions above.
					target.write(n + ".effects." + k + ".duration", MigrationV8Config.ticksToDuration(src.readString(o + ".effects." + k + ".duration", null)));
				}
				target.write(n + ".count", effectsKeys.size());
			} else if (type.equals("SERVER_PLAYER_EFFECTS_REMOVE")) {
				target.write(n + ".type", "SERVER_PLAYER_EFFECTS_REMOVE");
				// Only the type names are kept; entries with no type are skipped, so count can be
				// lower than the number of keys.
				List<String> types = new ArrayList<>();
				for (String k : src.readKeysForSection(o + ".effects")) {
					String t = src.readString(o + ".effects." + k + ".type", null);
					if (t != null) {
						types.add(t);
					}
				}
				target.write(n + ".effects", types);
				target.write(n + ".count", types.size());
			} else if (type.equals("SERVER_PLAYER_TELEPORT")) {
				target.write(n + ".type", "SERVER_PLAYER_TELEPORT");
			} else if (type.equals("SERVER_PLAYER_TELEPORT")) {
				target.write(n + ".type", "SERVER_LOGIC_POINTS");
				target.write(n + ".category", src.readString(o + ".points_category", null));
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_TITLE_SEND")) {
				target.write(n + ".type", "SERVER_ACTIONS");
				// Missing title parts fall back to empty text, and the timing falls back to 10, 80
				// and 10.
				String title = src.readString(o + ".title.title", "");
				String subtitle = src.readString(o + ".title.subtitle", "");
				String fadeIn = src.readString(o + ".title.fade_in", "10");
				String duration = src.readString(o + ".title.duration", "80");
				String fadeOut = src.readString(o + ".title.fade_out", "10");
				// Timing comes first, then title and subtitle joined by a comma, for example
				// "SEND_TITLE 10 80 10 Welcome,Good luck".
				target.write(n + ".actions", CollectionUtils.asList("SEND_TITLE " + fadeIn + " " + duration + " " + fadeOut + " " + title + "," + subtitle));
			} else if (type.equals("SERVER_ACTIONBAR_SEND")) {
				target.write(n + ".type", "SERVER_ACTIONS");
				// A missing actionbar text leaves a bare "SEND_ACTIONBAR " line.
				target.write(n + ".actions", CollectionUtils.asList("SEND_ACTIONBAR " + src.readString(o + ".actionbar", "")));
			} else if (type.equals("SERVER_VARIABLE_CHANGE")) {
				target.write(n + ".type", "SERVER_LOGIC_VARIABLE");
				target.write(n + ".variable", src.readString(o + ".variable", null));
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_XP_CHANGE")) {
				target.write(n + ".type", "SERVER_LOGIC_XP");
				migrateServerLogic(src, o, target, n);

				// ADVANCEDMOBARENA
			} else if (type.equals("PLAYER_ADVANCEDMOBARENA_ARENA_FINISH")) {
				target.write(n + ".type", "PLAYER_ADVANCEDMOBARENA_ARENA_COMPLETE");
				target.write(n + ".arena", src.readString(o + ".arena_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_ADVANCEDMOBARENA_ARENA_START")) {
				target.write(n + ".type", "PLAYER_ADVANCEDMOBARENA_ARENA_START");
				target.write(n + ".arena", src.readString(o + ".arena_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_ADVANCEDMOBARENA_WAVE_COMPLETE")) {
				target.write(n + ".type", "PLAYER_ADVANCEDMOBARENA_WAVE_COMPLETE");
				target.write(n + ".arena", src.readString(o + ".arena_id", null));
				target.write(n + ".wave_number", src.readString(o + ".wave_number", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_ADVANCEDMOBARENA_WAVE_START")) {
				target.write(n + ".type", "PLAYER_ADVANCEDMOBARENA_WAVE_START");
				target.write(n + ".arena", src.readString(o + ".arena_id", null));
				target.write(n + ".wave_number", src.readString(o + ".wave_number", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));

				// CITIZENS
			} else if (type.equals("PLAYER_CITIZENS_NPC_INTERACT")) {
				target.write(n + ".type", "PLAYER_CITIZENS_NPC_INTERACT");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_CITIZENS_NPC_KILL")) {
				target.write(n + ".type", "PLAYER_CITIZENS_NPC_KILL");
				target.write(n + ".npc", src.readString(o + ".npc", null));
			} else if (type.equals("SERVER_CITIZENS_NPC_MOVE")) {
				// TELEPORT, ignoring case, becomes a teleport. Any other value, including the
				// WALK_TO fallback, becomes navigation.
				if (src.readString(o + ".operation", "WALK_TO").equalsIgnoreCase("TELEPORT")) {
					target.write(n + ".type", "SERVER_CITIZENS_NPC_TELEPORT");
					target.write(n + ".npc", src.readString(o + ".npc", null));
				} else {
					target.write(n + ".type", "SERVER_CITIZENS_NPC_NAVIGATE");
					target.write(n + ".npc", src.readString(o + ".npc", null));
					// Navigation waits for arrival only when the old operation was
					// WALK_TO_WAIT_COMPLETION.
					target.write(n + ".wait_for_completion", src.readString(o + ".operation", "WALK_TO").equalsIgnoreCase("WALK_TO_WAIT_COMPLETION"));
				}
			} else if (type.equals("SERVER_CITIZENS_NPC_DISPLAY_CHANGE")) {
				// Only HIDE and SHOW are handled, ignoring case. Any other value, including the
				// empty fallback, writes neither a type nor an npc key.
				String operation = src.readString(o + ".operation", "");
				if (operation.equalsIgnoreCase("HIDE")) {
					target.write(n + ".type", "SERVER_CITIZENS_NPC_HIDE");
					target.write(n + ".npc", src.readString(o + ".npc", null));
				} else if (operation.equalsIgnoreCase("SHOW")) {
					target.write(n + ".type", "SERVER_CITIZENS_NPC_SHOW");
					target.write(n + ".npc", src.readString(o + ".npc", null));
				}

				// DREAMFISH
			} else if (type.equals("PLAYER_DREAMFISH_FISH")) {
				target.write(n + ".type", "PLAYER_DREAMFISH_FISH");
				// The single old fish setting becomes fish entry a, with its goal falling back to
				// "1".
				target.write(n + ".fishes.a.fishes", src.readString(o + ".fish", null));
				target.write(n + ".fishes.a.goal", src.readString(o + ".amount", "1"));

				// DUNGEONSXL
			} else if (type.equals("PLAYER_DUNGEONSXL_DUNGEON_FINISH")) {
				target.write(n + ".type", "PLAYER_DUNGEONSXL_DUNGEON_COMPLETE");
				target.write(n + ".dungeon", src.readString(o + ".dungeon_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_DUNGEONSXL_DUNGEON_START")) {
				target.write(n + ".type", "PLAYER_DUNGEONSXL_DUNGEON_START");
				target.write(n + ".dungeon", src.readString(o + ".dungeon_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_DUNGEONSXL_FLOOR_START")) {
				target.write(n + ".type", "PLAYER_DUNGEONSXL_FLOOR_START");
				target.write(n + ".dungeon", src.readString(o + ".dungeon_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_DUNGEONSXL_FLOOR_FINISH")) {
				target.write(n + ".type", "PLAYER_DUNGEONSXL_FLOOR_COMPLETE");
				target.write(n + ".dungeon", src.readString(o + ".dungeon_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));

				// HEROES
			} else if (type.equals("SERVER_HEROES_XP_CHANGE")) {
				target.write(n + ".type", "SERVER_HEROES_LOGIC_XP");
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_HEROES_XP_CHANGE")) {
				target.write(n + ".type", "SERVER_HEROES_LOGIC_XP");
				target.write(n + ".job", src.readString(o + ".job_name", null));
				migrateServerLogic(src, o, target, n);

				// MAGIC
			} else if (type.equals("PLAYER_MAGIC_MOB_KILL")) {
				target.write(n + ".type", "PLAYER_MAGIC_MOB_KILL");
				target.write(n + ".mob", src.readString(o + ".mob_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MAGIC_SPELL_ADD")) {
				target.write(n + ".type", "PLAYER_MAGIC_SPELL_ADD");
				target.write(n + ".spell", src.readString(o + ".spell_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MAGIC_SPELL_CAST")) {
				target.write(n + ".type", "PLAYER_MAGIC_SPELL_CAST");
				target.write(n + ".spell", src.readString(o + ".spell_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MAGIC_SPELL_UPRADE")) {
				target.write(n + ".type", "PLAYER_MAGIC_SPELL_UPRADE");
				target.write(n + ".spell", src.readString(o + ".spell_id", null));
				target.write(n + ".wand", src.readString(o + ".wand_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MAGIC_WAND_ACTIVATE")) {
				target.write(n + ".type", "PLAYER_MAGIC_WAND_ACTIVATE");
				target.write(n + ".wand", src.readString(o + ".wand_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MAGIC_WAND_CRAFT")) {
				target.write(n + ".type", "PLAYER_MAGIC_WAND_CRAFT");
				target.write(n + ".wand", src.readString(o + ".wand_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MAGIC_WAND_DEACTIVATE")) {
				target.write(n + ".type", "PLAYER_MAGIC_WAND_DEACTIVATE");
				target.write(n + ".wand", src.readString(o + ".wand_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MAGIC_WAND_UPGRADE")) {
				target.write(n + ".type", "PLAYER_MAGIC_WAND_UPGRADE");
				target.write(n + ".wand", src.readString(o + ".wand_id", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));

				// MCMMO
			} else if (type.equals("PLAYER_MCMMO_LEVEL_GAIN")) {
				target.write(n + ".type", "PLAYER_MCMMO_LEVEL_GAIN");
				target.write(n + ".skill", src.readString(o + ".skill_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_MCMMO_XP_GAIN")) {
				target.write(n + ".type", "PLAYER_MCMMO_XP_GAIN");
				target.write(n + ".skill", src.readString(o + ".skill_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("SERVER_MCMMO_LEVEL_CHANGE")) {
				target.write(n + ".type", "SERVER_MCMMO_LOGIC_LEVEL");
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_MCMMO_XP_CHANGE")) {
				target.write(n + ".type", "SERVER_MCMMO_LOGIC_XP");
				migrateServerLogic(src, o, target, n);

				// MMOITEMS
			} else if (type.equals("PLAYER_MMOITEMS_BLOCK_BREAK")) {
				target.write(n + ".type", "PLAYER_BLOCKS_BREAK");
				target.write(n + ".blocks.a.types", src.readString(o + ".block_type", null));
				target.write(n + ".blocks.a.states", src.readString(o + ".block_states", null));
				target.write(n + ".blocks.a.goal", src.readString(o + ".amount", "1"));
				target.write(n + ".allow_player_blocks", !src.readBoolean(o + ".ignore_player_blocks", false));
				migrateItemsNeeded(migration, src, o, target, n);

				// MYTHICMOBS
			} else if (type.equals("PLAYER_MYTHICMOBS_KILL")) {
				target.write(n + ".type", "PLAYER_MYTHICMOBS_MOBS_KILL");
				// Mob ids go to either a mobs or a factions key of entry a; see
				// migrateMythicMobTypeOrFaction.
				migrateMythicMobTypeOrFaction(src, o, target, n + ".mobs.a");
				target.write(n + ".mobs.a.goal", src.readString(o + ".amount", "1"));
			} else if (type.equals("SERVER_MYTHICMOBS_MOBS_SIGNAL")) {
				target.write(n + ".type", "SERVER_MYTHICMOBS_MOBS_SIGNAL");
				migrateMythicMobTypeOrFaction(src, o, target, n + ".mobs.a");
				// The signal text is copied as it stands; this branch writes no goal.
				target.write(n + ".signal", src.readString(o + ".signal", null));
			} else if (type.equals("SERVER_MYTHICMOBS_SPAWN")) {
				target.write(n + ".type", "SERVER_MYTHICMOBS_MOBS_SPAWN");
				migrateMythicMobTypeOrFaction(src, o, target, n + ".mobs.a");
				target.write(n + ".link_to_quest", src.readString(o + ".quest_limited_mob", null));

				// NUVOTIFIER
			} else if (type.equals("PLAYER_NUVOTIFIER_VOTE")) {
				target.write(n + ".type", "PLAYER_NUVOTIFIER_VOTE");
				target.write(n + ".goal", src.readString(o + ".amount", null));

				// PHATLOOTS
			} else if (type.equals("PLAYER_PHATLOOTS_LOOT")) {
				target.write(n + ".type", "PLAYER_PHATLOOTS_LOOT");
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("SERVER_PHATLOOTS_LOOT")) {
				target.write(n + ".type", "SERVER_PHATLOOTS_LOOT");

				// SKILLAPI
			} else if (type.equals("PLAYER_SKILLAPI_CAST")) {
				target.write(n + ".type", "PLAYER_SKILLAPI_SKILL_CAST");
				target.write(n + ".skill", src.readString(o + ".skill_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_SKILLAPI_UPGRADE")) {
				target.write(n + ".type", "PLAYER_SKILLAPI_SKILL_UGRADE");
				target.write(n + ".skill", src.readString(o + ".skill_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("PLAYER_SKILLAPI_CLASS_GAIN_XP")) {
				target.write(n + ".type", "PLAYER_SKILLAPI_CLASS_GAIN_XP");
				target.write(n + ".class", src.readString(o + ".class_name", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
			} else if (type.equals("SERVER_SKILLAPI_LEVEL_CHANGE")) {
				target.write(n + ".type", "SERVER_SKILLAPI_LOGIC_CLASS_LEVEL");
				target.write(n + ".class", src.readString(o + ".class_name", null));
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_SKILLAPI_POINTS_CHANGE")) {
				target.write(n + ".type", "SERVER_SKILLAPI_LOGIC_CLASS_POINTS");
				target.write(n + ".class", src.readString(o + ".class_name", null));
				migrateServerLogic(src, o, target, n);
			} else if (type.equals("SERVER_SKILLAPI_XP_CHANGE")) {
				target.write(n + ".type", "SERVER_SKILLAPI_LOGIC_CLASS_XP");
				target.write(n + ".class", src.readString(o + ".class_name", null));
				migrateServerLogic(src, o, target, n);

				// VOTINGPLUGIN
			} else if (type.equals("PLAYER_VOTINGPLUGIN_VOTE")) {
				target.write(n + ".type", "PLAYER_VOTINGPLUGIN_VOTE");
				target.write(n + ".goal", src.readString(o + ".amount", null));

				// NPC
			} else if (type.equals("PLAYER_NPC_ATTACK")) {
				// An attack on an NPC is migrated to the same interact type as PLAYER_NPC_INTERACT
				// below, so the two old types become the same objective.
				target.write(n + ".type", "PLAYER_GCORE_NPC_INTERACT");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("PLAYER_NPC_INTERACT")) {
				target.write(n + ".type", "PLAYER_GCORE_NPC_INTERACT");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
				migrateItemsNeeded(migration, src, o, target, n);
			} else if (type.equals("SERVER_NPC_MOVE")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_NAVIGATE");
				target.write(n + ".npc", src.readString(o + ".npc", null));
			} else if (type.equals("SERVER_NPC_MOVE_WAIT")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_NAVIGATE");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				// The wait flag is written as the text "true", whereas the navigate branch above
				// writes a boolean.
				target.write(n + ".wait_for_completion", "true");
			} else if (type.equals("SERVER_NPC_TELEPORT")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_TELEPORT");
				target.write(n + ".npc", src.readString(o + ".npc", null));
			} else if (type.equals("SERVER_NPC_SHOW")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_SHOW");
				target.write(n + ".npc", src.readString(o + ".npc", null));
			} else if (type.equals("SERVER_NPC_HIDE")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_HIDE");
				target.write(n + ".npc", src.readString(o + ".npc", null));
			} else if (type.equals("SERVER_NPC_SET_EQUIPMENT")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_SET_EQUIPMENT");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				// The six equipment slots are migrated under the same subkey names, each through
				// migrateItem with true.
				for (String itemPath : CollectionUtils.asList("held_item", "held_item_off", "boots", "leggings", "chestplate", "helmet")) {
					MigrationV8Config.migrateItem(migration, src, o + "." + itemPath, target, n + "." + itemPath, true);
				}
			} else if (type.equals("SERVER_NPC_SET_NAME")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_SET_NAME");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				target.write(n + ".npc_name", src.readString(o + ".npc_name", null));
			} else if (type.equals("SERVER_NPC_SET_SKIN")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_SET_SKIN");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				target.write(n + ".skin_data", src.readString(o + ".skin_data", null));
				target.write(n + ".skin_signature", src.readString(o + ".skin_signature", null));
			} else if (type.equals("SERVER_NPC_SET_STATUS")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_SET_STATUS");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				// A missing status falls back to an empty list, so an empty list is written
				// instead of nothing.
				target.write(n + ".status", src.readStringList(o + ".status", new ArrayList<>()));
			} else if (type.equals("SERVER_NPC_SET_TARGET_DISTANCE")) {
				target.write(n + ".type", "SERVER_GCORE_NPC_SET_TARGET_DISTANCE");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				target.write(n + ".target_distance", src.readString(o + ".target_distance", null));

				// MERGED NPC OBJECT TYPES
			} else if (type.equals("PLAYER_MMOITEMS_CITIZENS_NPC_INTERACT") || type.equals("PLAYER_MMOITEMS_NPC_INTERACT")) {
				// The new type is picked by whether the old name contains CITIZENS; the other old
				// name gets the GCORE prefix.
				target.write(n + ".type", "PLAYER_" + (type.contains("CITIZENS") ? "CITIZENS" : "GCORE") + "_NPC_INTERACT");
				target.write(n + ".npc", src.readString(o + ".npc", null));
				target.write(n + ".goal", src.readString(o + ".amount", null));
				// The old object holds the item's settings at its own level, so the whole object
				// path o is handed to migrateMMOItem. The item is stored as required item a.
				migration.migrateMMOItem(src, o, target, n + ".items_needed.a.item");
				target.write(n + ".items_needed.a.goal", src.readString(o + ".item_amount", "1"));
				// in_hand and take are written only when true, so a false or missing old flag
				// leaves them unset.
				if (src.readBoolean(o + ".must_have_in_hand", false)) {
					target.write(n + ".items_needed.a.in_hand", true);
				}
				if (src.readBoolean(o + ".remove_after_action", false)) {
					target.write(n + ".items_needed.a.take", true);
				}

				// SERVER_MMOITEMS
			} else if (type.equals("SERVER_MMOITEMS_ITEM_GIVE")) {
				target.write(n + ".type", "SERVER_ITEMS_GIVE");
				migration.migrateMMOItem(src, o, target, n + ".items.a");
				target.write(n + ".items.a.goal", src.readString(o + ".item_amount", "1"));

				// removed types
			} else if (type.contains("QUANTUMRPG")) {
				// TYPE_TO_FIX together with a copy of the old settings under old_config keeps the
				// data available for a manual fix instead of losing it.
				target.write(n + ".type", "TYPE_TO_FIX");
				MigrationV6Config.justCopyConfig(src, o, target, n + ".old_config");
				migration.error(">> Object type " + type + " don't exist anymore, you'll have to fix it manually using a regular items object with an imported item/NBT tag configuration");
			} else {
				// Reached by any non-null type the chain does not recognise. It is marked and
				// copied the same way, and an error is reported.
				target.write(n + ".type", "TYPE_TO_FIX");
				MigrationV6Config.justCopyConfig(src, o, target, n + ".old_config");
				migration.error(">> Object type " + type + " doesn't exist anymore, you'll have to fix it manually");
			}
		}

		// position, unless already set by the type
		if (!target.contains(n + ".position")) {
			// Runs only if no branch wrote a position. The last argument marks the position as a
			// player position when there is no type or the type name contains PLAYER, for example
			// PLAYER_JUMP but not SERVER_NPC_MOVE.
			MigrationV6Config.migratePosition(src, o + ".location", target, n + ".position", type == null ? true : type.contains("PLAYER"));
		}

		// goto
		if (!target.contains(n + ".goto")) {
			// Skipped when a branch already wrote goto, such as the CONDITIONS switch or RANDOM,
			// so their targets are not replaced by the old goto.
			target.write(n + ".goto", src.readString(o + ".goto", null));
		}

		// goto start branches
		target.write(n + ".goto_start_branches", src.readString(o + ".goto_start_branches", null));
		// Both branch-start lists are copied as they stand, whatever the type.
		target.write(n + ".goto_start_individual_branches", src.readString(o + ".goto_start_individual_branches", null));
	}

	/**
	 * Maps an old restore mode to the new name: INDIVIDUAL stays INDIVIDUAL, ALL_PLAYERS becomes
	 * GLOBAL, and any other non-null text becomes NONE. A null input returns null, so a missing
	 * mode stays missing instead of turning into NONE.
	 */
	private static String migrateCheckpointRestoreType(String value) {
		return value == null ? null : value.equals("INDIVIDUAL") ? "INDIVIDUAL" : value.equals("ALL_PLAYERS") ? "GLOBAL" : "NONE";
	}

	/**
	 * Writes the old mob_id list under either mobs or factions below n. BY_NAME, ignoring case and
	 * also the fallback when the method is missing, selects mobs; any other method selects
	 * factions.
	 */
	private static void migrateMythicMobTypeOrFaction(YMLMigrationReading src, String o, YMLMigrationWriting target, String n) {
		String method = src.readString(o + ".mob_id_method", "BY_NAME");
		target.write(n + "." + (method.equalsIgnoreCase("BY_NAME") ? "mobs" : "factions"), src.readStringList(o + ".mob_id", null));
	}

	/**
	 * Rebuilds the old per-object required-items section under items_needed. Nothing is written
	 * unless the source has an items section, so objects without required items get no
	 * items_needed keys at all.
	 */
	private static void migrateItemsNeeded(Migration migration, YMLMigrationReading src, String o, YMLMigrationWriting target, String n) {
		if (src.contains(o + ".items")) {
			List<String> itemKeys = src.readKeysForSection(o + ".items");
			for (String k : itemKeys) {
				// Each old item keeps its key. The false flag passed to migrateItem differs from
				// the true used for items that are given or dropped.
				MigrationV8Config.migrateItem(migration, src, o + ".items." + k, target, n + ".items_needed.items." + k + ".item", false);
				// The goal comes from the item's own amount, with no fallback.
				target.write(n + ".items_needed.items." + k + ".goal", src.readString(o + ".items." + k + ".amount", null));
				// The check is picked by priority: exact_match gives ExactSame, otherwise
				// check_durability gives SameBase_SameDurability, otherwise SameBase. Both flags
				// set still gives ExactSame.
				target.write(n + ".items_needed.items." + k + ".check", src.readBoolean(o + ".items." + k + ".exact_match", false) ? ItemCheck.ExactSame : (src.readBoolean(o + ".items." + k + ".check_durability", false) ? ItemCheck.SameBase_SameDurability : ItemCheck.SameBase));
			}
			// The old object-level items_needed value becomes the count of items required, and the
			// error message is copied alongside it.
			target.write(n + ".items_needed.count", src.readString(o + ".items_needed", null));
			target.write(n + ".items_needed.error_message", src.readString(o + ".items_error_message", null));
		}
	}

	/**
	 * Copies one chat choice: its text, redo text, conditions and target. Called once per key
	 * under choices, so n ends with that choice key.
	 */
	private static void migrateDivergenceChat(MigrationV6Config migration, YMLMigrationReading src, String o, YMLMigrationWriting target, String n) {
		target.write(n + ".text", src.readString(o + ".text", null));
		target.write(n + ".redo_text", src.readString(o + ".redo_text", null));
		MigrationV6Conditions.migrateConditionsElement(migration, src, o + ".conditions", target, n + ".conditions");
		target.write(n + ".goto", src.readString(o + ".goto", null));
	}

	/**
	 * Copies one physical choice: the object that triggers it, its conditions and its target.
	 */
	private static void migrateDivergenceObject(MigrationV6Config migration, YMLMigrationReading src, String o, YMLMigrationWriting target, String n) {
		target.write(n + ".object", src.readString(o + ".object", null));
		MigrationV6Conditions.migrateConditionsElement(migration, src, o + ".conditions", target, n + ".conditions");
		target.write(n + ".goto", src.readString(o + ".goto", null));
	}

	/**
	 * Turns an old operation and value into a value_formula, where {value} is the current value.
	 * Example with value 5: ADD gives "{value} + 5", TAKE gives "{value} - 5", and SET gives "5".
	 * A missing value falls back to 1.0.
	 */
	private static void migrateServerLogic(YMLMigrationReading src, String o, YMLMigrationWriting target, String n) {
		// The operation is upper-cased and falls back to ADD, so a missing or lower-case operation
		// still matches.
		String operation = src.readString(o + ".operation", "ADD").toUpperCase();
		// Five old add variants all become the same plain addition; their differences are not
		// carried over.
		if (operation.equals("ADD") || operation.equals("ADD_NUMBER") || operation.equals("ADD_RAW") || operation.equals("ADD_MULTIPLIED") || operation.equals("ADD_MODIFIED")) {
			target.write(n + ".value_formula", "{value} + " + src.readString(o + ".value", "1.0"));
		} else if (operation.equals("TAKE") || operation.equals("TAKE_NUMBER")) {
			target.write(n + ".value_formula", "{value} - " + src.readString(o + ".value", "1.0"));
		} else if (operation.equals("SET")) {
			// Any operation other than the add, take and set names writes no formula.
			target.write(n + ".value_formula", src.readString(o + ".value", "1.0"));
		}
	}

}
