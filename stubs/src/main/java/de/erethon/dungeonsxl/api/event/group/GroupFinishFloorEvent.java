// Stand-in for the DungeonsXL plug-in: a group finished a floor
package de.erethon.dungeonsxl.api.event.group;

import de.erethon.dungeonsxl.api.player.PlayerGroup;
import org.bukkit.event.HandlerList;

public class GroupFinishFloorEvent extends GroupEvent {

	private static final HandlerList handlers = new HandlerList();

	public GroupFinishFloorEvent(PlayerGroup group) {
		super(group);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
