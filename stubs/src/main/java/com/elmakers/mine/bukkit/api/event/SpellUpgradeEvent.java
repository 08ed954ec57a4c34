// Stand-in for the Magic plug-in: a spell of a mage's wand was upgraded to another
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.Wand;
import org.bukkit.event.HandlerList;

/**
 * Mage.upgradeSpell fires it after the wand swaps the old key for the new.
 */
public class SpellUpgradeEvent extends MageEvent {

	private static final HandlerList handlers = new HandlerList();
	private final Wand wand;
	private final SpellTemplate newSpell;

	public SpellUpgradeEvent(Mage mage, Wand wand, SpellTemplate newSpell) {
		super(mage);
		this.wand = wand;
		this.newSpell = newSpell;
	}

	public Wand getWand() { return wand; }
	public SpellTemplate getNewSpell() { return newSpell; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
