// Stand-in for the Magic plug-in: a player as a mage; crafting and activating wands, learning and casting spells, each firing its event
package com.elmakers.mine.bukkit.api.magic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.elmakers.mine.bukkit.api.event.AddSpellEvent;
import com.elmakers.mine.bukkit.api.event.CastEvent;
import com.elmakers.mine.bukkit.api.event.CraftWandEvent;
import com.elmakers.mine.bukkit.api.event.SpellUpgradeEvent;
import com.elmakers.mine.bukkit.api.event.WandActivatedEvent;
import com.elmakers.mine.bukkit.api.event.WandDeactivatedEvent;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.Wand;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Mage {

	private final Player player;
	private final List<Wand> wands = new CopyOnWriteArrayList<>();
	private volatile Wand activeWand = null;

	public Mage(Player player) {
		this.player = player;
	}

	public Player getPlayer() { return player; }

	public Wand craftWand(WandTemplate template) {
		Wand wand = new Wand(template);
		wands.add(wand);
		Bukkit.getPluginManager().callEvent(new CraftWandEvent(this, wand));
		return wand;
	}

	/** the wand becomes the active one (the one active before is deactivated) */
	public void activateWand(Wand wand) {
		if (activeWand == wand) return;
		deactivateWand();
		activeWand = wand;
		Bukkit.getPluginManager().callEvent(new WandActivatedEvent(this, wand));
	}

	public void deactivateWand() {
		Wand wand = activeWand;
		if (wand == null) return;
		activeWand = null;
		Bukkit.getPluginManager().callEvent(new WandDeactivatedEvent(this, wand));
	}

	/** the wand learns the spell; false when it knew it */
	public boolean addSpell(Wand wand, SpellTemplate spell) {
		if (wand.hasSpell(spell.getKey())) return false;
		wand.addSpell(spell.getKey());
		Bukkit.getPluginManager().callEvent(new AddSpellEvent(this, wand, spell));
		return true;
	}

	/** the wand's spell becomes its upgraded spell */
	public void upgradeSpell(Wand wand, SpellTemplate oldSpell, SpellTemplate newSpell) {
		wand.removeSpell(oldSpell.getKey());
		wand.addSpell(newSpell.getKey());
		Bukkit.getPluginManager().callEvent(new SpellUpgradeEvent(this, wand, newSpell));
	}

	/** casts the spell (the active wand must know it); false when it can't */
	public boolean cast(SpellTemplate spell) {
		Wand wand = activeWand;
		if (wand == null || !wand.hasSpell(spell.getKey())) return false;
		Bukkit.getPluginManager().callEvent(new CastEvent(this, spell));
		return true;
	}
}
