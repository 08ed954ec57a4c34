// Stand-in for the mcMMO plug-in: an event about a player's experience in a skill
package com.gmail.nossr50.events.experience;

import com.gmail.nossr50.datatypes.skills.SkillType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public abstract class McMMOPlayerExperienceEvent extends PlayerEvent {

	protected final SkillType skill;

	protected McMMOPlayerExperienceEvent(Player player, SkillType skill) {
		super(player);
		this.skill = skill;
	}

	public SkillType getSkill() { return skill; }
}
