/*
 * Ties the shared elements container to ElementModel, passing the plugin instance, a "quest model"
 * label, the element class and the quest_models data folder.
 */
package com.calnorex.questcreator.lib.model;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class ModelsContainer extends ElementsContainer<ElementModel> {

	public ModelsContainer() {
		super(QuestCreator.inst(), "quest model", ElementModel.class, QuestCreator.inst().getDataFile("quest_models/"));
	}

	@Override
	protected ElementModel createElement(File file, String id) {
		return new ElementModel(file, id);
	}

}
