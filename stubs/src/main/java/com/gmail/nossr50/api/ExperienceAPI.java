// Stand-in for the mcMMO plug-in: static access to players' skill levels and experience (skills by name)
package com.gmail.nossr50.api;

import java.util.Locale;

import com.gmail.nossr50.datatypes.skills.SkillType;
import com.gmail.nossr50.mcMMO;
import org.bukkit.entity.Player;

public final class ExperienceAPI {

	/**
	 * An unknown skill name throws IllegalArgumentException here, where mcMMO throws its own
	 * InvalidSkillException.
	 */
	private static SkillType skill(String skillType) {
		return SkillType.valueOf(skillType.toUpperCase(Locale.ROOT));
	}

	public static int getXP(Player player, String skillType) { return mcMMO.inst().getXP(player, skill(skillType)); }
	public static int getLevel(Player player, String skillType) { return mcMMO.inst().getLevel(player, skill(skillType)); }
	public static void setXP(Player player, String skillType, int xp) { mcMMO.inst().setXP(player, skill(skillType), xp); }
	public static void setLevel(Player player, String skillType, int level) { mcMMO.inst().setLevel(player, skill(skillType), level); }
}
