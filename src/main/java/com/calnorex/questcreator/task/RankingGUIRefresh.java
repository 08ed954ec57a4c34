/*
 * On each run, asks the ranking GUI instance class to refresh all its instances in one static
 * call; the task keeps no state.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.lib.gui.RankingGUIInstance;

public class RankingGUIRefresh implements ThrowableRunnable {

	// ------------------------------------------------------------
	// Runnable
	// ------------------------------------------------------------

	@Override
	public void run() {
		RankingGUIInstance.refreshAll();
	}

}
