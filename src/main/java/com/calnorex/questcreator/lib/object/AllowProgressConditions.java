/*
 * A YES/NO switch kept as an enum rather than a boolean.
 */
package com.calnorex.questcreator.lib.object;

public enum AllowProgressConditions {
	YES,
	NO
}
