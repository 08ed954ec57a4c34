// Stand-in for the mcMMO plug-in: a player gained levels in a skill
package com.gmail.nossr50.events.experience;

import com.gmail.nossr50.datatypes.skills.SkillType;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * This event cannot be cancelled in this stub, unlike mcMMO's level-up event.
 */
public class McMMOPlayerLevelUpEvent extends McMMOPlayerExperienceEvent {

	private static final HandlerList handlers = new HandlerList();
	private final int levelsGained;

	public McMMOPlayerLevelUpEvent(Player player, SkillType skill, int levelsGained) {
		super(player, skill);
		this.levelsGained = levelsGained;
	}

	public int getLevelsGained() { return levelsGained; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
