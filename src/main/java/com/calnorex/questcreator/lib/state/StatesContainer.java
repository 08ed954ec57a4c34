/*
 * Container of quest states stored under the plugin's "quest_states/" data folder.
 */
package com.calnorex.questcreator.lib.state;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class StatesContainer extends ElementsContainer<ElementState> {

	public StatesContainer() {
		super(QuestCreator.inst(), "quest state", ElementState.class, QuestCreator.inst().getDataFile("quest_states/"));
	}

	@Override
	protected ElementState createElement(File file, String id) {
		// Override hook from ElementsContainer that passes the file and id unchanged to the
		// ElementState constructor.
		return new ElementState(file, id);
	}
}
