/*
 * Two-valued pool amount setting, DONT_COUNT_STARTED or COUNT_STARTED, with no behavior attached
 * here.
 */
package com.calnorex.questcreator.lib.pool;

public enum PoolAmountTolerance {

	DONT_COUNT_STARTED,
	COUNT_STARTED;
	
}
