// Stand-in for the server API (Bukkit): meta of firework rockets (effects)
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {

	private List<FireworkEffect> effects = new ArrayList<>();

	public void addEffects(Iterable<FireworkEffect> effects) { effects.forEach(this.effects::add); }
	public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && effects.isEmpty();
	}

	@Override
	public FireworkMeta clone() {
		FireworkMeta meta = (FireworkMeta) super.clone();
		meta.effects = new ArrayList<>(effects);
		return meta;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && effects.equals(((FireworkMeta) obj).effects);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), effects);
	}
}
