/*
 * Cancels running quests that have had no update for at least inactiveQuestCancelMillis; a value
 * of 0 or less turns the check off. The online players of each such quest get a message naming the
 * quest and its idle time, and the quest is then stopped as an inactive cancel.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.collection.CollectionUtils;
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
		if (ConfigQC.inactiveQuestCancelMillis > 0L) {
			CollectionUtils.asList(BoardQuests.inst().getCacheValues()).forEach(quest -> {
				// For example, with a limit of 600000 ms, a quest last updated 700000 ms ago is
				// cancelled, and the message shows that 700000 ms as a formatted duration.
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
