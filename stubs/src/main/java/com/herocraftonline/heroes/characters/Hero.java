// Stand-in for the Heroes plug-in: a player's hero; its class and experience in each class
package com.herocraftonline.heroes.characters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.herocraftonline.heroes.characters.classes.HeroClass;
import com.herocraftonline.heroes.characters.skill.Skill;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Hero {

	private final Player player;
	private volatile HeroClass heroClass;
	private final Map<String, Double> experience = new ConcurrentHashMap<>();

	public Hero(Player player, HeroClass heroClass) {
		this.player = player;
		this.heroClass = heroClass;
	}

	public HeroClass getHeroClass() { return heroClass; }

	public double getExperience(HeroClass heroClass) {
		return heroClass == null ? 0d : experience.getOrDefault(heroClass.getName(), 0d);
	}

	public void setExperience(HeroClass heroClass, double value) {
		experience.put(heroClass.getName(), Math.max(0d, value));
	}

	/** adds (or with a negative amount, removes) experience in that class; a level gained is told to the player */
	public void addExp(double amount, HeroClass heroClass, Location location) {
		int before = getLevel(heroClass);
		setExperience(heroClass, getExperience(heroClass) + amount);
		int after = getLevel(heroClass);
		if (after > before) player.sendMessage("You reached level " + after + " in " + heroClass.getName());
	}

	/** the level in the current class */
	public int getLevel() { return getLevel(heroClass); }

	public int getLevel(HeroClass heroClass) {
		return heroClass == null ? 0 : heroClass.getLevel(getExperience(heroClass));
	}

	/** the current class has the skill and the hero reached its level */
	public boolean canUseSkill(Skill skill) {
		return heroClass != null && heroClass.hasSkill(skill) && getLevel() >= heroClass.getSkillLevel(skill);
	}

	/** the hero's level in the current class when it may use the skill, else 0 */
	public int getSkillLevel(Skill skill) {
		return canUseSkill(skill) ? getLevel() : 0;
	}
}
