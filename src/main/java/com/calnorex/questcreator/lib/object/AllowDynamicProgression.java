/*
 * Two-valued flag, YES or NO; no other values are defined.
 */
package com.calnorex.questcreator.lib.object;

public enum AllowDynamicProgression {

	YES,
	NO;
}
