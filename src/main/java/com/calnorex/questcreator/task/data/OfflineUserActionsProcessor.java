/*
 * Runs queued offline actions one at a time per user. A user whose last action has not yet called
 * its finish callback is skipped on this pass. Otherwise the first queued action is removed and
 * started with that callback.
 */
package com.calnorex.questcreator.task.data;

import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWWrapper;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.data.user.UserQC;

import java.util.UUID;

public class OfflineUserActionsProcessor implements ThrowableRunnable {

	private RWHashMap<UUID, RWWrapper<Boolean>> processingAction = new RWHashMap<>(5, 1);

	@Override
	public void run() {
		UserQC.offlineActionsQueue.forEach((uuid, actions) -> {
			if (!actions.isEmpty()) {
				RWWrapper<Boolean> processing = processingAction.computeIfAbsent(uuid, k -> RWWrapper.of(false));
				if (!processing.get()) {
					processing.set(true);
					Runnable finish = () -> processing.set(false);
					actions.remove(0).accept(finish);
				}
			}
		});
	}

}
