// Stand-in for the server API (Bukkit): an event about a world
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public abstract class WorldEvent extends Event {

	protected final World world;

	public WorldEvent(World world) {
		this.world = world;
	}
}
