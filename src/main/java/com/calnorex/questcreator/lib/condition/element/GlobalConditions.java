/*
 * Container for global condition elements, read from the plugin's global_conditions data folder,
 * with each element built by the factory method below from its file and id.
 */
package com.calnorex.questcreator.lib.condition.element;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class GlobalConditions extends ElementsContainer<ElementGlobalCondition> {

	public GlobalConditions() {
		super(QuestCreator.inst(), "global condition", ElementGlobalCondition.class, QuestCreator.inst().getDataFile("global_conditions/"));
	}

	@Override
	protected ElementGlobalCondition createElement(File file, String id) {
		return new ElementGlobalCondition(file, id);
	}

}
