// Stand-in for the SuperiorSkyblock2 plug-in: a player is about to complete a mission
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.missions.Mission;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MissionCompleteEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final SuperiorPlayer player;
	private final Mission mission;
	private boolean cancelled = false;

	public MissionCompleteEvent(SuperiorPlayer player, Mission mission) {
		this.player = player;
		this.mission = mission;
	}

	public SuperiorPlayer getPlayer() { return player; }
	public Mission getMission() { return mission; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
