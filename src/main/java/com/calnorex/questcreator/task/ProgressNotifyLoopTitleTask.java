/*
 * On each run, sends the looping progress title to every online player, passing null as the second
 * argument.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

public class ProgressNotifyLoopTitleTask implements ThrowableRunnable {

	@Override
	public void run() {
		PlayerUtils.getOnline().forEach(pl -> QuestUtilsFlow.sendTitleLoop(pl, null));
	}

}
