// Stand-in for the DungeonsXL plug-in: a group starts a floor
package de.erethon.dungeonsxl.api.event.group;

import de.erethon.dungeonsxl.api.player.PlayerGroup;
import org.bukkit.event.HandlerList;

public class GroupStartFloorEvent extends GroupEvent {

	private static final HandlerList handlers = new HandlerList();

	public GroupStartFloorEvent(PlayerGroup group) {
		super(group);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
