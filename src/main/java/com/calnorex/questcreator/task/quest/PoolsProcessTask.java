/*
 * Attempts to process all quest pools for every online player, with one call per player on each
 * run.
 */
package com.calnorex.questcreator.task.quest;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.pool.PoolUtils;

public class PoolsProcessTask implements ThrowableRunnable {

	@Override
	public void run() {
		PlayerUtils.getOnline().forEach(player -> PoolUtils.attemptProcessAll(player));
	}

}
