/*
 * Refreshes the quest GPS compass of every online player, with one call per player on each run.
 */
package com.calnorex.questcreator.task.quest;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

public class GPSUpdateTask implements ThrowableRunnable {

	@Override
	public void run() {
		PlayerUtils.getOnline().forEach(player -> QuestUtilsFlow.updateGPSCompass(player));
	}

}
