// Stand-in for the Magic plug-in: a wand a mage holds; its kind and spells
package com.elmakers.mine.bukkit.api.wand;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Wand {

	private final WandTemplate template;
	private final Set<String> spells = ConcurrentHashMap.newKeySet();

	public Wand(WandTemplate template) {
		this.template = template;
	}

	public WandTemplate getTemplate() { return template; }

	public boolean hasSpell(String key) { return spells.contains(key); }
	public void addSpell(String key) { spells.add(key); }
	public void removeSpell(String key) { spells.remove(key); }
}
