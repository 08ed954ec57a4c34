/*
 * Container of global branch elements, labelled "global branch" and backed by the plugin's
 * global_branches data folder.
 */
package com.calnorex.questcreator.lib.branch.element;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class GlobalBranches extends ElementsContainer<ElementGlobalBranch> {

	public GlobalBranches() {
		super(QuestCreator.inst(), "global branch", ElementGlobalBranch.class, QuestCreator.inst().getDataFile("global_branches/"));
	}

	@Override
	protected ElementGlobalBranch createElement(File file, String id) {
		return new ElementGlobalBranch(file, id);
	}

}
