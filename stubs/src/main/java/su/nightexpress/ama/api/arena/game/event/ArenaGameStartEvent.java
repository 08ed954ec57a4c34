// Stand-in for the AdvancedMobArena plug-in: an arena game starts
package su.nightexpress.ama.api.arena.game.event;

import org.bukkit.event.HandlerList;
import su.nightexpress.ama.api.arena.event.ArenaEvent;
import su.nightexpress.ama.arena.Arena;

public class ArenaGameStartEvent extends ArenaEvent {

	private static final HandlerList handlers = new HandlerList();

	public ArenaGameStartEvent(Arena arena) {
		super(arena);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
