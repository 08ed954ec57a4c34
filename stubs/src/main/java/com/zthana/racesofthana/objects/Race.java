// Stand-in for the RacesOfThana plug-in: a race
package com.zthana.racesofthana.objects;

public class Race {

	private final String name;

	public Race(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	@Override
	public String toString() { return name; }
}
