// Stand-in for the Magic plug-in: a mage's wand learned a spell
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.Wand;
import org.bukkit.event.HandlerList;

/**
 * Mage.addSpell fires it only for a spell the wand lacked, after adding it.
 */
public class AddSpellEvent extends MageEvent {

	private static final HandlerList handlers = new HandlerList();
	private final Wand wand;
	private final SpellTemplate spell;

	public AddSpellEvent(Mage mage, Wand wand, SpellTemplate spell) {
		super(mage);
		this.wand = wand;
		this.spell = spell;
	}

	public Wand getWand() { return wand; }
	public SpellTemplate getSpell() { return spell; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
