/*
 * Container of ElementPool elements, labelled "quest pool" and tied to the quest_pools/ data
 * folder of QuestCreator, which turns each file and id into a new ElementPool.
 */
package com.calnorex.questcreator.lib.pool;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class PoolsContainer extends ElementsContainer<ElementPool> {

	public PoolsContainer() {
		super(QuestCreator.inst(), "quest pool", ElementPool.class, QuestCreator.inst().getDataFile("quest_pools/"));
	}

	@Override
	protected ElementPool createElement(File file, String id) {
		return new ElementPool(file, id);
	}

}
