/*
 * Holds the functional quest models, one element per file in the plugin's quest_models_functional
 * data folder, with createElement building each model from its file and id.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class FunctionalModelsContainer extends ElementsContainer<ElementFunctionalModel> {

	public FunctionalModelsContainer() {
		super(QuestCreator.inst(), "functional quest model", ElementFunctionalModel.class, QuestCreator.inst().getDataFile("quest_models_functional/"));
	}

	// ----- abstract
	@Override
	protected ElementFunctionalModel createElement(File file, String id) {
		return new ElementFunctionalModel(file, id);
	}

}
