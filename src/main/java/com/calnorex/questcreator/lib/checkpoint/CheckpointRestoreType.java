/*
 * Checkpoint restore modes: global, per individual, or none.
 */
package com.calnorex.questcreator.lib.checkpoint;

public enum CheckpointRestoreType {

	GLOBAL,
	INDIVIDUAL,
	NONE;

}
