// Stand-in for the SuperiorSkyblock2 plug-in: a player is about to do something to an island
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class IslandEvent extends Event implements Cancellable {

	protected final SuperiorPlayer player;
	protected final Island island;
	private boolean cancelled = false;

	protected IslandEvent(SuperiorPlayer player, Island island) {
		this.player = player;
		this.island = island;
	}

	public SuperiorPlayer getPlayer() { return player; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
