/*
 * How a quest stands for a user, from available through progress and cooldown to completed or
 * unavailable, each with its own wool colour icon.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;

public enum QuestStatus {

	AVAILABLE(CommonMats.GREEN_WOOL),
	PROGRESS(CommonMats.YELLOW_WOOL),
	COOLDOWN(CommonMats.ORANGE_WOOL),
	UNAVAILABLE(CommonMats.BLACK_WOOL),
	COMPLETED(CommonMats.BLUE_WOOL),
	;

	private Mat icon;

	private QuestStatus(Mat icon) {
		this.icon = icon;
	}

	public Mat getIcon() {
		return this.icon;
	}

}
