// Stand-in for the MMOCore plug-in: a skill
package net.Indyuce.mmocore.skill;

public class Skill {

	private final String id;

	public Skill(String id) {
		this.id = id;
	}

	public String getId() { return id; }

	@Override
	public String toString() { return id; }
}
