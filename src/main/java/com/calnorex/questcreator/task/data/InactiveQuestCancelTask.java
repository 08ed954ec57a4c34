/*
 * Cancels quests that have kept running without an update for at least the configured period. Each
 * cached quest is checked, its online players are told which quest ended and how long it sat idle,
 * and then it is stopped with an inactive cause and a cancel end type.
 */
package com.calnorex.questcreator.task.data;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;

public class InactiveQuestCancelTask implements ThrowableRunnable {

	@Override
	public void run() {
		// A value of zero or less turns the check off.
		if (ConfigQC.inactiveQuestCancelMillis > 0) {
			BoardQuests.inst().iterateCache((uuid, quest) -> {
				if (quest.getState().isRunning() && System.currentTimeMillis() - quest.getLastUpdate() >= ConfigQC.inactiveQuestCancelMillis) {
					TextQC.messageQuestCancelInactive
							.replace("{quest}", () -> quest.getModel().getDisplayName().parse(quest).orNull())
							.replace("{time}", () -> StringUtils.formatDurationMillis(System.currentTimeMillis() - quest.getLastUpdate()))
							.send(quest.getOnlinePlayers());
					QuestUtilsFlowStop.stopQuest(quest, QuestStopCause.INACTIVE_CANCEL, QuestEndType.CANCEL, null);
				}
			});
		}
	}

}
