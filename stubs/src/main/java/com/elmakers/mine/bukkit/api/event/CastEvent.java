// Stand-in for the Magic plug-in: a mage cast a spell
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import org.bukkit.event.HandlerList;

/**
 * Mage.cast fires it only when the active wand knows the spell.
 */
public class CastEvent extends MageEvent {

	private static final HandlerList handlers = new HandlerList();
	private final SpellTemplate spell;

	public CastEvent(Mage mage, SpellTemplate spell) {
		super(mage);
		this.spell = spell;
	}

	public SpellTemplate getSpell() { return spell; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
