/*
 * Removes the mobs linked to each cached quest first, then has the local board clean its own
 * entities.
 */
package com.calnorex.questcreator.task.data;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.data.quest.BoardQuests;

public class LocalBoardCleanEntitiesTask implements ThrowableRunnable {

		@Override
		public void run() {
		BoardQuests.inst().iterateCache((uuid, quest) -> quest.cleanLinkedMobs());
		BoardLocalQC.inst().cleanEntities();
	}

}
