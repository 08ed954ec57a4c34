// Stand-in for the MMOCore plug-in: a profession players level apart from their class
package net.Indyuce.mmocore.experience;

public class Profession {

	private final String id;

	public Profession(String id) {
		this.id = id;
	}

	public String getId() { return id; }

	@Override
	public String toString() { return id; }
}
