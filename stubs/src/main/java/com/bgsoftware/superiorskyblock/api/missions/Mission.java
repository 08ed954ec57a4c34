// Stand-in for the SuperiorSkyblock2 plug-in: a mission players complete
package com.bgsoftware.superiorskyblock.api.missions;

public class Mission {

	private final String name;

	public Mission(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	@Override
	public String toString() { return name; }
}
