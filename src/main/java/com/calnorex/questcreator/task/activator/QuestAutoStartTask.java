/*
 * Each run calls QuestUtilsFlowStart.autoStartQuests once for every player currently online.
 */
package com.calnorex.questcreator.task.activator;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;

public class QuestAutoStartTask implements ThrowableRunnable {

	@Override
	public void run() {
		PlayerUtils.getOnline().forEach(player -> QuestUtilsFlowStart.autoStartQuests(player));
	}

}
