// Stand-in for the DungeonsXL plug-in: a dungeon
package de.erethon.dungeonsxl.api.dungeon;

public class Dungeon {

	private final String name;

	public Dungeon(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	@Override
	public String toString() { return name; }
}
