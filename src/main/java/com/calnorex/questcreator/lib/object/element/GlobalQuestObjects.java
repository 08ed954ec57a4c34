/*
 * Loads global quest objects from the plugin's global_objects data folder. createElement builds
 * one ElementGlobalQuestObject for each file and id found there.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class GlobalQuestObjects extends ElementsContainer<ElementGlobalQuestObject> {

	public GlobalQuestObjects() {
		super(QuestCreator.inst(), "global quest object", ElementGlobalQuestObject.class, QuestCreator.inst().getDataFile("global_objects/"));
	}

	@Override
	protected ElementGlobalQuestObject createElement(File file, String id) {
		return new ElementGlobalQuestObject(file, id);
	}

}
