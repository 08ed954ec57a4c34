// Stand-in for the Magic plug-in: a mage's wand stopped being active
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.wand.Wand;
import org.bukkit.event.HandlerList;

/**
 * Fired by Mage.deactivateWand only when a wand was active.
 */
public class WandDeactivatedEvent extends MageEvent {

	private static final HandlerList handlers = new HandlerList();
	private final Wand wand;

	public WandDeactivatedEvent(Mage mage, Wand wand) {
		super(mage);
		this.wand = wand;
	}

	public Wand getWand() { return wand; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
