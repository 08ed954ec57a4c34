/*
 * States a quest instance passes through, each paired with a wool icon.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;

public enum QuestState {

	RUNNING(CommonMats.GREEN_WOOL),
	PAUSED(CommonMats.ORANGE_WOOL),
	ENDED(CommonMats.RED_WOOL),
	;

	private Mat icon;

	private QuestState(Mat icon) {
		this.icon = icon;
	}

	/**
	 * True only for RUNNING; PAUSED and ENDED both give false.
	 */
	public boolean isRunning() {
		return equals(RUNNING);
	}

	public Mat getIcon() {
		return this.icon;
	}

}
