// Stand-in for the Magic plug-in: a mage crafted a wand
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.wand.Wand;
import org.bukkit.event.HandlerList;

/**
 * Mage.craftWand fires it after storing the new wand.
 */
public class CraftWandEvent extends MageEvent {

	private static final HandlerList handlers = new HandlerList();
	private final Wand wand;

	public CraftWandEvent(Mage mage, Wand wand) {
		super(mage);
		this.wand = wand;
	}

	public Wand getWand() { return wand; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
