// Stand-in for the Magic plug-in: a kind of wand
package com.elmakers.mine.bukkit.api.wand;

public class WandTemplate {

	private final String key;

	public WandTemplate(String key) {
		this.key = key;
	}

	public String getKey() { return key; }

	@Override
	public String toString() { return key; }
}
