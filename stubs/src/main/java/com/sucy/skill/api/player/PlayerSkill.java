// Stand-in for the SkillAPI plug-in: a player's level in a skill and the points spent on it
package com.sucy.skill.api.player;

import com.sucy.skill.api.skills.Skill;

public class PlayerSkill {

	private final Skill skill;
	private volatile int level = 0;
	private volatile int points = 0;

	public PlayerSkill(Skill skill) {
		this.skill = skill;
	}

	public Skill getData() { return skill; }
	public int getLevel() { return level; }
	public int getPoints() { return points; }

	/** (0 to the skill's cap) */
	public void setLevel(int level) { this.level = Math.max(0, Math.min(skill.getMaxLevel(), level)); }
	public void addLevels(int amount) { setLevel(level + amount); }
	public void setPoints(int points) { this.points = Math.max(0, points); }
	public void addPoints(int amount) { setPoints(points + amount); }
}
