// Stand-in for the MMOCore plug-in: a skill cast
package net.Indyuce.mmocore.skill;

public class SkillResult {

	private final Skill skill;

	public SkillResult(Skill skill) {
		this.skill = skill;
	}

	public Skill getSkill() { return skill; }
}
