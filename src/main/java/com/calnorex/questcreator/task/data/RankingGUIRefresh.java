/*
 * Each run delegates to RankingGUIInstance.refreshAll to refresh the ranking GUIs.
 */
package com.calnorex.questcreator.task.data;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.lib.gui.RankingGUIInstance;

public class RankingGUIRefresh implements ThrowableRunnable {

	@Override
	public void run() {
		RankingGUIInstance.refreshAll();
	}

}
