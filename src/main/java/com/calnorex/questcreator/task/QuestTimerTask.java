/*
 * Advances quest timers: each run adds the fixed step to a running total. It then passes that
 * total and the step to the timer progress of every quest in a copy of the worker's timer list.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;

public class QuestTimerTask implements ThrowableRunnable {

	// ------------------------------------------------------------
	// Data
	// ------------------------------------------------------------

	private long step;
	private long ticks = 0L;

	public QuestTimerTask(long step) {
		this.step = step;
	}

	// ------------------------------------------------------------
	// Runnable
	// ------------------------------------------------------------

	@Override
	public void run() {
		// With a step of 20, successive runs pass totals of 20, 40 and 60.
		ticks += step;
		WorkerQC.inst().copyQuestsToProcessTimer().forEach(quest -> QuestUtilsProgress.progressAttemptTimer(quest, ticks, step));
	}

}
