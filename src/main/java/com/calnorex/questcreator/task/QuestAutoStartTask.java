/*
 * On each run, hands every online player, one call per player, to the quest start logic for
 * automatic quest starts.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;

public class QuestAutoStartTask implements ThrowableRunnable {

	@Override
	public void run() {
		PlayerUtils.getOnline().forEach(pl -> QuestUtilsFlowStart.autoStartQuests(pl));
	}

}
