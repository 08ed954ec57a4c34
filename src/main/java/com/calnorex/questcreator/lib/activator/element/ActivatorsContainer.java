/*
 * Loads and keeps quest activators from the plugin's quest_activators data folder, labelled "quest
 * activator".
 */
package com.calnorex.questcreator.lib.activator.element;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class ActivatorsContainer extends ElementsContainer<ElementActivator> {

	public ActivatorsContainer() {
		super(QuestCreator.inst(), "quest activator", ElementActivator.class, QuestCreator.inst().getDataFile("quest_activators/"));
	}

	@Override
	protected ElementActivator createElement(File file, String id) {
		return new ElementActivator(file, id);
	}

}
