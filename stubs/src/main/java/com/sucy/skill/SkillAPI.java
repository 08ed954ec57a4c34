// Stand-in for the SkillAPI plug-in: the plug-in; its classes and skills and each player's data
package com.sucy.skill;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.player.PlayerData;
import com.sucy.skill.api.skills.Skill;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SkillAPI extends JavaPlugin {

	private static SkillAPI instance = null;
	private final Map<String, RPGClass> classes = new LinkedHashMap<>();
	private final Map<String, Skill> skills = new LinkedHashMap<>();
	private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

	public SkillAPI() {
		instance = this;
	}

	public static synchronized void addClass(RPGClass rpgClass) {
		instance.classes.put(rpgClass.getName().toLowerCase(Locale.ROOT), rpgClass);
		rpgClass.getSkills().forEach(skill -> instance.skills.put(skill.getName().toLowerCase(Locale.ROOT), skill));
	}

	/** the class of that name (any case), or null */
	public static synchronized RPGClass getClass(String name) {
		return name == null ? null : instance.classes.get(name.toLowerCase(Locale.ROOT));
	}

	public static synchronized Skill getSkill(String name) {
		return name == null ? null : instance.skills.get(name.toLowerCase(Locale.ROOT));
	}

	/** the classes by lower-case name */
	public static synchronized Map<String, RPGClass> getClasses() {
		return new LinkedHashMap<>(instance.classes);
	}

	/** the skills by lower-case name */
	public static synchronized Map<String, Skill> getSkills() {
		return new LinkedHashMap<>(instance.skills);
	}

	public static PlayerData getPlayerData(Player player) {
		return instance.players.computeIfAbsent(player.getUniqueId(), __ -> new PlayerData(player));
	}
}
