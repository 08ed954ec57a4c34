/*
 * Each run sends the looping title quest progress to each online player, passing null as the
 * second argument of sendTitleLoop.
 */
package com.calnorex.questcreator.task.display;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

public class ProgressNotifyLoopTitleTask implements ThrowableRunnable {

	@Override
	public void run() {
		PlayerUtils.getOnline().forEach(player -> QuestUtilsFlow.sendTitleLoop(player, null));
	}

}
