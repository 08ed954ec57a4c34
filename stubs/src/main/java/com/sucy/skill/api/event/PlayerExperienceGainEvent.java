// Stand-in for the SkillAPI plug-in: a player is about to gain experience in a class
package com.sucy.skill.api.event;

import com.sucy.skill.api.enums.ExpSource;
import com.sucy.skill.api.player.PlayerClass;
import com.sucy.skill.api.player.PlayerData;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerExperienceGainEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final PlayerClass playerClass;
	private final double exp;
	/**
	 * The source is stored but has no getter, and the amount has no setter, unlike SkillAPI's
	 * event, which offers getSource and setExp.
	 */
	private final ExpSource source;
	private boolean cancelled = false;

	public PlayerExperienceGainEvent(PlayerClass playerClass, double exp, ExpSource source) {
		this.playerClass = playerClass;
		this.exp = exp;
		this.source = source;
	}

	public PlayerData getPlayerData() { return playerClass.getPlayerData(); }
	public PlayerClass getPlayerClass() { return playerClass; }
	public double getExp() { return exp; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
