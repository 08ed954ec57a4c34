// Stand-in for the SkillAPI plug-in: a class; its health and mana by level, level cap and skills
package com.sucy.skill.api.classes;

import java.util.ArrayList;
import java.util.List;

import com.sucy.skill.api.skills.Skill;

public class RPGClass {

	private final String name;
	private final int maxLevel;
	private final double baseHealth, healthPerLevel, baseMana, manaPerLevel;
	private final List<Skill> skills = new ArrayList<>();

	public RPGClass(String name, int maxLevel, double baseHealth, double healthPerLevel, double baseMana, double manaPerLevel, Skill... skills) {
		this.name = name;
		this.maxLevel = maxLevel;
		this.baseHealth = baseHealth;
		this.healthPerLevel = healthPerLevel;
		this.baseMana = baseMana;
		this.manaPerLevel = manaPerLevel;
		this.skills.addAll(List.of(skills));
	}

	public String getName() { return name; }
	public int getMaxLevel() { return maxLevel; }
	public List<Skill> getSkills() { return new ArrayList<>(skills); }
	public double getHealth(int level) { return baseHealth + healthPerLevel * (level - 1); }
	public double getMana(int level) { return baseMana + manaPerLevel * (level - 1); }

	/** the experience a level takes to pass */
	public double getRequiredExp(int level) { return 100d * level; }

	@Override
	public String toString() { return name; }
}
