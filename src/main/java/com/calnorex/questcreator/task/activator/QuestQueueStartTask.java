/*
 * Each run makes a single QueueUtils.attemptStart call and does nothing else.
 */
package com.calnorex.questcreator.task.activator;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.lib.queue.QueueUtils;

public class QuestQueueStartTask implements ThrowableRunnable {

	@Override
	public void run() {
		QueueUtils.attemptStart();
	}

}
