/*
 * Starts queued quests: for each queued model, the first queued party is checked against two
 * precondition contexts and is then either started or kept queued and told its position. A start
 * leads to a recursive attempt on the next entry of the same model.
 */
package com.calnorex.questcreator.lib.queue;

import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.api.QueueChangePositionEvent;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.PreconditionsCheckResult;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;
import com.calnorex.questcreator.lib.quest.QuestUtilsPreconditions;

import org.bukkit.Bukkit;

public final class QueueUtils {

	public static void attemptStart() {
		for (String modelId : WorkerQC.inst().copyQueuedModels()) {
			// Ids with no matching model in the configuration are skipped.
			ElementModel model = ConfigQC.models.getElement(modelId).orNull();
			if (model != null) {
				attemptStart(model);
			}
		}
	}

	public static boolean attemptStart(ElementModel model) {
		QueuedQuest quest = WorkerQC.inst().getFirstQueuedQuest(model);
		if (quest != null) {
			PreconditionsCheckResult result = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_MUST_START_FROM_QUEUE, model, quest.getParty());
			// When the must-start check is not VALID, the entry is left untouched and false is
			// returned.
			if (result.getResult().equals(PreconditionsCheckResult.Result.VALID)) {
				boolean start = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_START_FROM_QUEUE, model, quest.getParty()).getResult().equals(PreconditionsCheckResult.Result.VALID);
				if (!start) {
					// The entry goes back through queueQuest, and its party is told it could not
					// start.
					WorkerQC.inst().queueQuest(quest);
					quest.remindPosition(TextQC.messageQueueCouldntStartPosition);
				} else {
					WorkerQC.inst().dequeueQuest(quest);
					TextQC.messageQueueStarted
							.replace("{quest}", () -> quest.getModel().getDisplayName().parse(quest).orNull())
							.send(quest.getParty().getAllPlayers());
					QuestUtilsFlowStart.doStartQuest(model, quest.getParty(), quest.getStartCause());
				}
				// After a start, the next entry is tried recursively.
				// When that nested attempt starts nothing, every queued party gets a reminder and
				// QueueChangePositionEvent fires for this quest.
				if (start) {
					// Example: with A and B startable and C not, A starts, B starts, and C is
					// requeued and returns false. B's level then reminds every party and fires the
					// event, while A's level gets true and does nothing more.
					if (!attemptStart(model)) {
						WorkerQC.inst().iterateQueuedQuests(model.getId(), qu -> qu.remindPosition());
						Bukkit.getPluginManager().callEvent(new QueueChangePositionEvent(quest, WorkerQC.inst().getQueuedQuestPosition(quest)));
					}
				}
				return start;
			}
		}
		return false;
	}

}
