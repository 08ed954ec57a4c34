/*
 * Converts one old pool section into the new layout in target. Each time frame and each quest
 * under the pool is migrated under its same key, and a few pool settings are renamed. The
 * pool-level reset_tokens_on_process flag is read once and copied onto every quest, and countMod
 * runs once after all writes.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;
import com.calnorex.questcreator.lib.quest.QuestEndType;

import java.io.IOException;
import java.util.List;

public final class MigrationV6Pools {

	static void migratePool(Migration migration, YMLMigrationReading src, String oldPath, YMLMigrationWriting target) throws IOException {
		// Keys are kept, so old time_frames.a becomes time_frames.a in the target.
		for (String k : src.readKeysForSection(oldPath + ".time_frames")) {
			migrateTimeFrame(src, oldPath + ".time_frames." + k, target, "time_frames." + k);
		}
		target.write("order", src.readString(oldPath + ".start_type", null));
		target.write("amount", src.readString(oldPath + ".active_amount", null));
		// quests
		boolean resetTokensOnProcess = src.readBoolean(oldPath + ".reset_tokens_on_process", true);
		for (String k : src.readKeysForSection(oldPath + ".quests")) {
			migrateQuest(src, oldPath + ".quests." + k, target, "quests." + k, resetTokensOnProcess);
		}
		// count
		migration.countMod();
	}

	private static void migrateTimeFrame(YMLMigrationReading src, String oldPath, YMLMigrationWriting target, String newPath) {
		String type = src.readString(oldPath + ".type", null);
		// A frame without a type writes nothing, and types other than the four handled below are
		// dropped the same way.
		if (type == null) {
			return;
		}
		if (type.equals("DAILY")) {
			target.write(newPath + ".type", "DAILY");
		}
		else if (type.equals("WEEKLY")) {
			target.write(newPath + ".type", "WEEKLY");
		}
		else if (type.equals("MONTHLY")) {
			target.write(newPath + ".type", "MONTHLY");
		}
		else if (type.equals("DAY_OF_WEEK")) {
			target.write(newPath + ".type", "WEEKLY");
			target.write(newPath + ".start.day_of_week", src.readString(oldPath + ".start_day", null));
			target.write(newPath + ".start.hour", 0);
			target.write(newPath + ".start.minute", 0);
			target.write(newPath + ".end.day_of_week", src.readString(oldPath + ".end_day", null));
			target.write(newPath + ".end.hour", 23);
			target.write(newPath + ".end.minute", 59);
		}
	}
	
	private static void migrateQuest(YMLMigrationReading src, String oldPath, YMLMigrationWriting target, String newPath, boolean resetTokensOnProcess) {
		target.write(newPath + ".pre_reset_tokens", resetTokensOnProcess);
		target.write(newPath + ".pre_stop", src.readString(oldPath + ".force_stop", null));
		target.write(newPath + ".pre_reset_history", src.readString(oldPath + ".force_reset", null));
		target.write(newPath + ".selected_stop", src.readString(oldPath + ".stop", null));
		target.write(newPath + ".selected_reset_history", src.readString(oldPath + ".reset", null));
		// The single old tokens value is written as both min and max, so the new range is fixed at
		// that value.
		target.write(newPath + ".min_tokens", src.readString(oldPath + ".tokens", null));
		target.write(newPath + ".max_tokens", src.readString(oldPath + ".tokens", null));
		// COOP_LEAVE is always included. With all three flags absent, the defaults give
		// [COOP_LEAVE, FAIL, CANCEL]. With fail false and success true, the result is [COOP_LEAVE,
		// CANCEL, SUCCESS].
		List<QuestEndType> refundTokenOnEndTypes = CollectionUtils.asList(QuestEndType.COOP_LEAVE);
		if (src.readBoolean(oldPath + ".refund_token_if_fail", true)) {
			refundTokenOnEndTypes.add(QuestEndType.FAIL);
		}
		if (src.readBoolean(oldPath + ".refund_token_if_cancel", true)) {
			refundTokenOnEndTypes.add(QuestEndType.CANCEL);
		}
		if (src.readBoolean(oldPath + ".refund_token_if_success", false)) {
			refundTokenOnEndTypes.add(QuestEndType.SUCCESS);
		}
		target.write(newPath + ".refund_token_on_end_types", refundTokenOnEndTypes);
	}
	
}
