/*
 * Loads GUI elements labelled "GUI" from the plugin's "guis/" data folder, making one ElementGUIQC
 * for each file and id.
 */
package com.calnorex.questcreator.lib.gui.element;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class GUIsContainer extends ElementsContainer<ElementGUIQC> {

	public GUIsContainer() {
		super(QuestCreator.inst(), "GUI", ElementGUIQC.class, QuestCreator.inst().getDataFile("guis/"));
	}

	@Override
	protected ElementGUIQC createElement(File file, String id) {
		return new ElementGUIQC(file, id);
	}

}
