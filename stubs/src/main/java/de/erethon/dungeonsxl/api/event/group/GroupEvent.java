// Stand-in for the DungeonsXL plug-in: an event about a group in a dungeon
package de.erethon.dungeonsxl.api.event.group;

import de.erethon.dungeonsxl.api.player.PlayerGroup;
import org.bukkit.event.Event;

public abstract class GroupEvent extends Event {

	protected final PlayerGroup group;

	protected GroupEvent(PlayerGroup group) {
		this.group = group;
	}

	public PlayerGroup getGroup() { return group; }
}
