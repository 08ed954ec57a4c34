package com.calnorex.gcore.migration.v8_24;

import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.migration.YMLMigrationWriting;

import java.io.File;
import java.util.Map;

/**
 * Version 8.24 of the core library moved the items a GUI needs (confirm, cancel...) out of its contents, to keys of
 * their own.
 */
public final class MigrationV8_24 {

	private MigrationV8_24() {
	}

	/**
	 * In the GUI file (if it exists), moves each content of moves' keys ("contents.confirm") to the key it maps to
	 * ("item_confirm"), unless that key is already set.
	 */
	public static void migrateRequiredContentItems(Migration migration, String guiPath, Map<String, String> moves) {
		File file = migration.getPluginFile(guiPath);
		// Without the GUI file there is nothing to move, so no operation is attempted and nothing
		// is counted.
		if (!file.exists()) return;
		migration.attemptOperation("move required items of GUI " + guiPath, BackupBehavior.RESTORE, () -> {
			YMLMigrationWriting gui = new YMLMigrationWriting(migration.getPlugin(), file);
			boolean modified = false;
			for (Map.Entry<String, String> move : moves.entrySet()) {
				// A target key that is already set wins: the old content stays where it is, and a
				// second run moves nothing again.
				if (gui.contains(move.getKey()) && !gui.contains(move.getValue())) {
					gui.move(move.getKey(), move.getValue());
					migration.countMod();
					migration.log("> Moved " + move.getKey() + " to " + move.getValue() + " in " + guiPath);
					modified = true;
				}
			}
			// The file is saved only when a key moved, so a GUI that is already migrated is left
			// untouched.
			if (modified) gui.save();
		});
	}

}
