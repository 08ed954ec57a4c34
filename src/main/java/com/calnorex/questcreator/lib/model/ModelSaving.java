/*
 * Three bare constants for model saving; they carry no fields or methods.
 */
package com.calnorex.questcreator.lib.model;

public enum ModelSaving {
	ENABLED,
	PLUGIN_ACTIVE,
	PLAYER_ONLINE
}
