/*
 * Lists the two modes, compass or GPS, that ElementGPSMode chooses between.
 */
package com.calnorex.questcreator.integration.gps.object;

public enum GPSMode {

	COMPASS, GPS;

}
