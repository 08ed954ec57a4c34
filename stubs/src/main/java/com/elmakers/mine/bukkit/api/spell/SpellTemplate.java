// Stand-in for the Magic plug-in: a spell (key, name)
package com.elmakers.mine.bukkit.api.spell;

public class SpellTemplate {

	private final String key;
	private final String name;

	public SpellTemplate(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() { return key; }
	public String getName() { return name; }

	@Override
	public String toString() { return key; }
}
