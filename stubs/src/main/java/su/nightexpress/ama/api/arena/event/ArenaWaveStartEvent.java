// Stand-in for the AdvancedMobArena plug-in: a wave of an arena game starts
package su.nightexpress.ama.api.arena.event;

import org.bukkit.event.HandlerList;
import su.nightexpress.ama.arena.Arena;

public class ArenaWaveStartEvent extends ArenaEvent {

	private static final HandlerList handlers = new HandlerList();

	public ArenaWaveStartEvent(Arena arena) {
		super(arena);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
