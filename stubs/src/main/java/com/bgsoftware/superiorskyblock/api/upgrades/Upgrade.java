// Stand-in for the SuperiorSkyblock2 plug-in: an upgrade islands buy
package com.bgsoftware.superiorskyblock.api.upgrades;

public class Upgrade {

	private final String name;

	public Upgrade(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	@Override
	public String toString() { return name; }
}
