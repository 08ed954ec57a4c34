// Stand-in for the SuperiorSkyblock2 plug-in: a player upgrades an island
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import org.bukkit.event.HandlerList;

public class IslandUpgradeEvent extends IslandEvent {

	private static final HandlerList handlers = new HandlerList();
	private final String upgradeName;

	public IslandUpgradeEvent(SuperiorPlayer player, Island island, String upgradeName) {
		super(player, island);
		this.upgradeName = upgradeName;
	}

	public String getUpgradeName() { return upgradeName; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
