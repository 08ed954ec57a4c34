// Stand-in for the MMOCore plug-in: a player's resource (mana, stamina, ...) is about to change, for a reason
package net.Indyuce.mmocore.api.event;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.api.player.profess.resource.PlayerResource;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerResourceUpdateEvent extends PlayerDataEvent implements Cancellable {

	public enum UpdateReason { REGENERATION, SKILL_COST, COMMAND, OTHER }

	private static final HandlerList handlers = new HandlerList();
	private final PlayerResource resource;
	private final UpdateReason reason;
	private final double amount;
	private boolean cancelled = false;

	public PlayerResourceUpdateEvent(PlayerData data, PlayerResource resource, double amount, UpdateReason reason) {
		super(data);
		this.resource = resource;
		this.amount = amount;
		this.reason = reason;
	}

	public PlayerResource getResource() { return resource; }
	public double getAmount() { return amount; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
