// Stand-in for the Heroes plug-in: a class; its experience per level, level cap and skills (each from a level)
package com.herocraftonline.heroes.characters.classes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.herocraftonline.heroes.characters.skill.Skill;

public class HeroClass {

	private final String name;
	private final double expPerLevel;
	private final int maxLevel;
	private final Map<Skill, Integer> skills = new ConcurrentHashMap<>();

	public HeroClass(String name, double expPerLevel, int maxLevel) {
		this.name = name;
		this.expPerLevel = expPerLevel;
		this.maxLevel = maxLevel;
	}

	public String getName() { return name; }

	/** level 1 at 0 experience, one more each expPerLevel, up to the cap */
	public int getLevel(double experience) {
		return Math.min(maxLevel, 1 + (int) Math.floor(Math.max(0d, experience) / expPerLevel));
	}

	public void addSkill(Skill skill, int level) { skills.put(skill, level); }
	public boolean hasSkill(Skill skill) { return skills.containsKey(skill); }
	/** the level from which the class may use the skill (MAX_VALUE when it hasn't it) */
	public int getSkillLevel(Skill skill) { return skills.getOrDefault(skill, Integer.MAX_VALUE); }

	@Override
	public String toString() { return name; }
}
