/*
 * Applies the MythicMobs 'mob' to 'mobs' rename from MigrationV6_3 to quest models again as part
 * of the 6.4 migration, with this migration counting and logging the changes.
 */
package com.calnorex.questcreator.migration.v6_4;

import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.migration.v6_3.MigrationV6_3;

public final class MigrationV6_4 extends MigrationNextMinor {

	public MigrationV6_4() {
		super(QuestCreator.inst(), "data_v6", 6, 4);
	}

	@Override
	protected void doMigrate() throws Throwable {
		MigrationV6_3.migrateMythicMobs(this);
	}

}
