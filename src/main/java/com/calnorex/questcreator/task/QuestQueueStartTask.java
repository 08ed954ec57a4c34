/*
 * On each run, makes one attempt to start queued quests through the queue logic, with no
 * per-player loop here.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.lib.queue.QueueUtils;

public class QuestQueueStartTask implements ThrowableRunnable {

	// ------------------------------------------------------------
	// Runnable
	// ------------------------------------------------------------

	@Override
	public void run() {
		QueueUtils.attemptStart();
	}

}
