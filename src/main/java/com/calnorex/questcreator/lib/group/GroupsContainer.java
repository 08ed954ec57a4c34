/*
 * Holds the quest groups, one element per file in the plugin's quest_groups data folder, with
 * createElement building each group from its file and id.
 */
package com.calnorex.questcreator.lib.group;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class GroupsContainer extends ElementsContainer<ElementGroup> {

	public GroupsContainer() {
		super(QuestCreator.inst(), "quest group", ElementGroup.class, QuestCreator.inst().getDataFile("quest_groups/"));
	}

	// ----- abstract
	@Override
	protected ElementGroup createElement(File file, String id) {
		return new ElementGroup(file, id);
	}

}
