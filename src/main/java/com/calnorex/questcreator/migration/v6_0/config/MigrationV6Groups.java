/*
 * Copies a group's max_concurrent and execution_order values from the old section at oldPath into
 * the target, with "1" and "true" passed as fallbacks, then calls countMod once.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;

import java.io.IOException;

public final class MigrationV6Groups {

	static void migrateGroup(Migration migration, YMLMigrationReading src, String oldPath, YMLMigrationWriting target) throws IOException {
		target.write("max_concurrent", src.readString(oldPath + ".max_concurrent", "1"));
		target.write("execution_order", src.readString(oldPath + ".execution_order", "true"));
		migration.countMod();
	}
	
}
