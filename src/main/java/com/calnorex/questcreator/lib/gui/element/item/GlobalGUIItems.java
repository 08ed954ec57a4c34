/*
 * Holds the global GUI items stored under the plugin's global_gui_items data folder. createElement
 * builds each entry as an ElementGlobalGUIItem from its source file and id.
 */
package com.calnorex.questcreator.lib.gui.element.item;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class GlobalGUIItems extends ElementsContainer<ElementGlobalGUIItem> {

	public GlobalGUIItems() {
		super(QuestCreator.inst(), "global GUI item", ElementGlobalGUIItem.class, QuestCreator.inst().getDataFile("global_gui_items/"));
	}

	@Override
	protected ElementGlobalGUIItem createElement(File file, String id) {
		return new ElementGlobalGUIItem(file, id);
	}

}
