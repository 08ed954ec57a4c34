package com.calnorex.gcore.migration.v8_5;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.function.ThrowableBiConsumer;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.Migration;

import java.util.List;
import java.util.Map;

/**
 * Version 8.5 of the core library moved each GUI of a plug-in from a section of its config.yml to its own file
 * (guis/ID.yml), its items becoming contents.
 */
public final class MigrationV8_5 {

	private MigrationV8_5() {
	}

	/**
	 * Writes the GUI of the config's section sourcePath to the file targetPath (from the jar's default when there's
	 * one): its name (defaultName if the section has none), then each old item key of the section to
	 * contents.NEW_KEY as mapped by items (its slot becoming its locations), then what more calls for; nothing if the
	 * config has no such section.
	 */
	public static void migrateGUIToOwnFile(Migration migration, YMLConfiguration config, String sourcePath, String targetPath, Map<String, String> items, String defaultName, ThrowableBiConsumer<YMLConfiguration, YMLConfiguration> more) {
		// a configuration without that GUI has nothing to move: the plug-in writes its default file when it loads it
		if (!config.contains(sourcePath)) return;
		migration.attemptOperation("move GUI " + sourcePath + " to file " + targetPath, BackupBehavior.RESTORE, () -> {
			YMLConfiguration gui = migration.getPlugin().loadConfigurationFile(targetPath);
			// The section's name is kept when it has one; otherwise defaultName is written.
			gui.write("name", config.readObject(sourcePath + ".name") != null ? config.readObject(sourcePath + ".name") : defaultName);
			for (Map.Entry<String, String> item : items.entrySet()) {
				String oldPath = sourcePath + "." + item.getKey(), newPath = "contents." + item.getValue();
				for (String key : config.readKeysForSection(oldPath)) {
					// The old slot becomes a one-entry locations list, e.g. slot 13 becomes
					// locations ["13"]; a slot that doesn't read as an integer writes nothing.
					if (key.equals("slot")) {
						Integer slot = config.readInteger(oldPath + ".slot", null);
						if (slot != null) gui.write(newPath + ".locations", List.of(String.valueOf(slot)));
					} else {
						// Every other key of the old item is copied as is under the new content
						// path.
						gui.write(newPath + "." + key, config.readObject(oldPath + "." + key));
					}
				}
			}
			// more runs before the save, so whatever it writes to gui lands in the same file.
			more.accept(config, gui);
			gui.save();
			// This counts one change per GUI moved, however many items it had.
			migration.countMod();
			migration.log("> Moved GUI " + sourcePath + " to file " + targetPath);
		});
	}

}
