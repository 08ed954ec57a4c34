/*
 * On each run, hands every online player to the pool logic to attempt processing all pools.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.questcreator.lib.pool.PoolUtils;

public class PoolsProcessTask implements ThrowableRunnable {

	@Override
	public void run() {
		PlayerUtils.getOnline().forEach(pl -> PoolUtils.attemptProcessAll(pl));
	}

}
