// Stand-in for the SkillAPI plug-in: a skill and its level cap
package com.sucy.skill.api.skills;

public class Skill {

	private final String name;
	private final int maxLevel;

	public Skill(String name, int maxLevel) {
		this.name = name;
		this.maxLevel = maxLevel;
	}

	public String getName() { return name; }
	public int getMaxLevel() { return maxLevel; }

	@Override
	public String toString() { return name; }
}
