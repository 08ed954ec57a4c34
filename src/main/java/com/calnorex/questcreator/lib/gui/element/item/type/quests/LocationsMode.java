/*
 * Names two ways of placing quest items on slot locations; TypeQuests defaults to the first.
 */
package com.calnorex.questcreator.lib.gui.element.item.type.quests;

public enum LocationsMode {

	SAME_ITEM_ON_ALL_LOCATIONS,
	ONE_ITEM_PER_LOCATION;
	
}
