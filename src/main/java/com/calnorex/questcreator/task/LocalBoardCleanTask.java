/*
 * Each run asks the local board to clean its entities.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.data.BoardLocalQC;

public class LocalBoardCleanTask implements ThrowableRunnable {

	@Override
	public void run() {
		BoardLocalQC.inst().cleanEntities();
	}

}
