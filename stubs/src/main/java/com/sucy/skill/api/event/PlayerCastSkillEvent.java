// Stand-in for the SkillAPI plug-in: a player is about to cast a skill
package com.sucy.skill.api.event;

import com.sucy.skill.api.player.PlayerData;
import com.sucy.skill.api.player.PlayerSkill;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerCastSkillEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final PlayerData playerData;
	private final PlayerSkill skill;
	private boolean cancelled = false;

	public PlayerCastSkillEvent(PlayerData playerData, PlayerSkill skill) {
		this.playerData = playerData;
		this.skill = skill;
	}

	public PlayerData getPlayerData() { return playerData; }
	public PlayerSkill getSkill() { return skill; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
