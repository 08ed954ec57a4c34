// Stand-in for the AdvancedMobArena plug-in: an event about an arena
package su.nightexpress.ama.api.arena.event;

import org.bukkit.event.Event;
import su.nightexpress.ama.arena.Arena;

public abstract class ArenaEvent extends Event {

	protected final Arena arena;

	protected ArenaEvent(Arena arena) {
		this.arena = arena;
	}

	public Arena getArena() { return arena; }
}
