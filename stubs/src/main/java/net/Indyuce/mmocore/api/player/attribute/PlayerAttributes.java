// Stand-in for the MMOCore plug-in: a player's points in each attribute
package net.Indyuce.mmocore.api.player.attribute;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerAttributes {

	private final Map<String, Integer> points = new ConcurrentHashMap<>();

	public int getAttribute(PlayerAttribute attribute) {
		return points.getOrDefault(attribute.getId(), 0);
	}

	public Map<String, Integer> copy() {
		return new HashMap<>(points);
	}

	public void load(Map<String, Integer> values) {
		points.clear();
		points.putAll(values);
	}
}
