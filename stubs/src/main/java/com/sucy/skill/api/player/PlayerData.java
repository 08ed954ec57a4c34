// Stand-in for the SkillAPI plug-in: a player's classes (the first taken is the main one) and skills; casting and upgrading skills fire their events
package com.sucy.skill.api.player;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.event.PlayerCastSkillEvent;
import com.sucy.skill.api.event.PlayerSkillUpgradeEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerData {

	private final Player player;
	private final Map<String, PlayerClass> classes = new LinkedHashMap<>();
	private final Map<String, PlayerSkill> skills = new LinkedHashMap<>();

	public PlayerData(Player player) {
		this.player = player;
	}

	public Player getPlayer() { return player; }

	/** the player takes the class (and gets its skills at level 0) */
	public synchronized PlayerClass profess(RPGClass rpgClass) {
		PlayerClass playerClass = classes.computeIfAbsent(rpgClass.getName().toLowerCase(Locale.ROOT), __ -> new PlayerClass(this, rpgClass));
		rpgClass.getSkills().forEach(skill -> skills.computeIfAbsent(skill.getName().toLowerCase(Locale.ROOT), __ -> new PlayerSkill(skill)));
		return playerClass;
	}

	/** the first class taken, or null */
	public synchronized PlayerClass getMainClass() {
		return classes.values().stream().findFirst().orElse(null);
	}

	public synchronized boolean hasClass(String name) { return classes.containsKey(name.toLowerCase(Locale.ROOT)); }
	public synchronized PlayerClass getClass(String name) { return classes.get(name.toLowerCase(Locale.ROOT)); }
	public synchronized boolean hasSkill(String name) { return skills.containsKey(name.toLowerCase(Locale.ROOT)); }
	public synchronized PlayerSkill getSkill(String name) { return skills.get(name.toLowerCase(Locale.ROOT)); }

	/** casts a skill learnt (level 1 or more): PlayerCastSkillEvent; true unless it can't or the event was cancelled */
	public boolean cast(String name) {
		PlayerSkill skill = getSkill(name);
		if (skill == null || skill.getLevel() < 1) return false;
		PlayerCastSkillEvent event = new PlayerCastSkillEvent(this, skill);
		Bukkit.getPluginManager().callEvent(event);
		return !event.isCancelled();
	}

	/** spends a point of the main class on the skill: PlayerSkillUpgradeEvent; unless cancelled the skill gains a level; true when upgraded */
	public boolean upgradeSkill(String name) {
		PlayerSkill skill = getSkill(name);
		PlayerClass main = getMainClass();
		if (skill == null || main == null || main.getPoints() < 1 || skill.getLevel() >= skill.getData().getMaxLevel()) return false;
		PlayerSkillUpgradeEvent event = new PlayerSkillUpgradeEvent(this, skill);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		main.givePoints(-1);
		skill.addPoints(1);
		skill.addLevels(1);
		return true;
	}
}
