package com.calnorex.gcore.migration.v8_0.config;

import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;

/**
 * Conversions of the core library's configuration values from their old layout (version 7) to the current one
 * (version 8), for the migrations of the plug-ins that stand on it.
 */
public final class MigrationV8Config {

	private MigrationV8Config() {
	}

	// ----- durations (old: a number of a fixed unit; new: "<number> <unit>")

	public static String ticksToDuration(String ticks) {
		return toDuration(ticks, "TICK");
	}

	public static String secondsToDuration(String seconds) {
		return toDuration(seconds, "SECOND");
	}

	public static String minutesToDuration(String minutes) {
		return toDuration(minutes, "MINUTE");
	}

	/** null or empty stays null */
	private static String toDuration(String amount, String unit) {
		// The amount is trimmed and the unit is appended without checking the amount: " 3 " gives
		// "3 SECOND", and a blank amount gives null.
		return amount == null || amount.trim().isEmpty() ? null : amount.trim() + " " + unit;
	}

	// ----- items

	/**
	 * Copies the item section at sourcePath (type, durability, name, lore, enchantments...) to targetPath. Its
	 * "slot" is not part of the item (a GUI migrates it to the item's locations) and is left out, and so is its
	 * "amount" unless withAmount (an item to match, whose amount becomes the goal beside it). A missing item
	 * writes nothing.
	 */
	public static void migrateItem(Migration migration, YMLMigrationReading source, String sourcePath, YMLMigrationWriting target, String targetPath, boolean withAmount) {
		// A missing item is not counted as a modification.
		if (!source.contains(sourcePath)) return;
		// A plain value is the item's type alone and is copied as one string.
		if (!source.isConfigurationSection(sourcePath)) {
			// just the type
			target.write(targetPath, source.readString(sourcePath, null));
		} else {
			for (String key : source.readKeysForSection(sourcePath)) {
				// "slot" is always left out; "amount" is only kept when withAmount is true.
				if (key.equals("slot") || (!withAmount && key.equals("amount"))) continue;
				target.write(targetPath + "." + key, source.readObject(sourcePath + "." + key));
			}
		}
		// This counts once per item, not once per copied key.
		migration.countMod();
	}

}
