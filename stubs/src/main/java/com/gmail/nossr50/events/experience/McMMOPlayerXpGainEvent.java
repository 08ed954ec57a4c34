// Stand-in for the mcMMO plug-in: a player is about to gain experience in a skill
package com.gmail.nossr50.events.experience;

import com.gmail.nossr50.datatypes.skills.SkillType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class McMMOPlayerXpGainEvent extends McMMOPlayerExperienceEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	/**
	 * The gained amount is fixed here, whereas mcMMO's event lets listeners change it with
	 * setRawXpGained.
	 */
	private final float xpGained;
	private boolean cancelled = false;

	public McMMOPlayerXpGainEvent(Player player, SkillType skill, float xpGained) {
		super(player, skill);
		this.xpGained = xpGained;
	}

	public float getXpGained() { return xpGained; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
