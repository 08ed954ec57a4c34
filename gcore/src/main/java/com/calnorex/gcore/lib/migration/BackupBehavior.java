package com.calnorex.gcore.lib.migration;

/**
 * What a migration operation does with the files it would change if it fails.
 */
public enum BackupBehavior {

	/** the files are put back as they were before the operation */
	RESTORE;

}
