// Stand-in for the MMOCore plug-in: a player is about to change class
package net.Indyuce.mmocore.api.event;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerChangeClassEvent extends PlayerDataEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final PlayerClass newClass;
	private boolean cancelled = false;

	public PlayerChangeClassEvent(PlayerData data, PlayerClass newClass) {
		super(data);
		this.newClass = newClass;
	}

	public PlayerClass getNewClass() { return newClass; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
