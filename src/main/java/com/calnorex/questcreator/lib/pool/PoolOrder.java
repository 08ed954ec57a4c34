/*
 * Two-valued pool ordering setting, IN_ORDER or RANDOM, with no behavior attached here.
 */
package com.calnorex.questcreator.lib.pool;

public enum PoolOrder {

	IN_ORDER,
	RANDOM;
	
}
