// Stand-in for the SuperiorSkyblock2 plug-in: a player disbands an island
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import org.bukkit.event.HandlerList;

public class IslandDisbandEvent extends IslandEvent {

	private static final HandlerList handlers = new HandlerList();

	public IslandDisbandEvent(SuperiorPlayer player, Island island) {
		super(player, island);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
