// Stand-in for the Heroes plug-in: something known by a name (skills are)
package com.herocraftonline.heroes.command;

public abstract class BasicCommand {

	private final String name;

	protected BasicCommand(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	@Override
	public String toString() { return name; }
}
