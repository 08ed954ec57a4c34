// Stand-in for the mcMMO plug-in: the skills
package com.gmail.nossr50.datatypes.skills;

import java.util.Locale;

public enum SkillType {
	ACROBATICS, ALCHEMY, ARCHERY, AXES, EXCAVATION, FISHING, HERBALISM, MINING, REPAIR, SALVAGE, SMELTING, SWORDS, TAMING, UNARMED, WOODCUTTING;

	/** the name as shown, e.g. "Mining" */
	public String getName() {
		return name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT);
	}
}
