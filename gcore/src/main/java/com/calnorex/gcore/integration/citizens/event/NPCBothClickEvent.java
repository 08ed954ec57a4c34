/*
 * A cancellable Bukkit event that carries the clicking player, the NPC and the click type. As
 * Bukkit requires, all instances share one static HandlerList, which both getHandlers and
 * getHandlerList return.
 */
package com.calnorex.gcore.integration.citizens.event;

import com.calnorex.gcore.lib.player.PhysicalClickType;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A player clicked a Citizens NPC, left or right (sneaking or not). Cancelling it cancels the Citizens click.
 */
public class NPCBothClickEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Player clicker;
	private final NPC npc;
	private final PhysicalClickType click;
	/**
	 * Starts false. Listeners may set it either way, and only its value after the event has been
	 * called counts.
	 */
	private boolean cancelled = false;

	public NPCBothClickEvent(Player clicker, NPC npc, PhysicalClickType click) {
		this.clicker = clicker;
		this.npc = npc;
		this.click = click;
	}

	public Player getClicker() {
		return clicker;
	}

	public NPC getNPC() {
		return npc;
	}

	public PhysicalClickType getClick() {
		return click;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit finds the handlers of an event class through this static method, so it must stay next
	 * to getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
