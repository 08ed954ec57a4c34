/*
 * Passes each quest returned for timer processing both the fixed step and the running tick total.
 */
package com.calnorex.questcreator.task.quest;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;

public class QuestTimerTask implements ThrowableRunnable {

	private final long taskTicks;
	private long totalTicks = 0L;

	public QuestTimerTask(long taskTicks) {
		this.taskTicks = taskTicks;
	}

	@Override
	public void run() {
		long elapsedTicks = taskTicks;
		// The total is never reset, so a step of 20 gives 20, 40 and 60 on successive runs.
		totalTicks += taskTicks;
		WorkerQC.inst().copyQuestsToProcessTimer().forEach(quest -> {
			QuestUtilsProgress.progressAttemptTimer(quest, totalTicks, elapsedTicks);
		});
	}

}
