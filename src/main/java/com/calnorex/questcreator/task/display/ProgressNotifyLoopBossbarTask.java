/*
 * Each run sends the looping boss-bar quest progress to each online player, passing null as the
 * second argument of sendBossbarLoop.
 */
package com.calnorex.questcreator.task.display;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

public class ProgressNotifyLoopBossbarTask implements ThrowableRunnable {

		@Override
		public void run() {
		PlayerUtils.getOnline().forEach(player -> QuestUtilsFlow.sendBossbarLoop(player, null));
	}

}
