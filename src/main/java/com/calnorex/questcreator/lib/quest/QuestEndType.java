/*
 * Lists the ways a quest can end, each tied to a wool icon for display; CANCEL and COOP_LEAVE
 * share the same black wool.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;

import java.util.Set;

public enum QuestEndType {

	SUCCESS(CommonMats.GREEN_WOOL),
	FAIL(CommonMats.RED_WOOL),
	CANCEL(CommonMats.BLACK_WOOL),
	COOP_LEAVE(CommonMats.BLACK_WOOL),
	;

	private Mat icon;

	private QuestEndType(Mat icon) {
		this.icon = icon;
	}

	public Mat getIcon() {
		return this.icon;
	}

	/**
	 * Wraps values() as a set, so it holds every end type.
	 */
	public static Set<QuestEndType> all() {
		return CollectionUtils.asSet(values());
	}

}
