// Stand-in for the mcMMO plug-in: the plug-in; each player's level and experience in each skill
package com.gmail.nossr50;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.gmail.nossr50.datatypes.skills.SkillType;
import com.gmail.nossr50.events.experience.McMMOPlayerLevelUpEvent;
import com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class mcMMO extends JavaPlugin {

	private static mcMMO instance = null;
	/** per player and skill: { level, experience in the level } */
	private final Map<UUID, Map<SkillType, int[]>> profiles = new ConcurrentHashMap<>();

	public mcMMO() {
		instance = this;
	}

	public static mcMMO inst() {
		return instance;
	}

	private int[] data(Player player, SkillType skill) {
		return profiles.computeIfAbsent(player.getUniqueId(), __ -> new EnumMap<>(SkillType.class)).computeIfAbsent(skill, __ -> new int[] { 0, 0 });
	}

	/** the experience a level takes to pass */
	public static int getXpToLevel(int level) {
		return 1000 + 20 * level;
	}

	public synchronized int getLevel(Player player, SkillType skill) { return data(player, skill)[0]; }
	public synchronized int getXP(Player player, SkillType skill) { return data(player, skill)[1]; }
	public synchronized void setLevel(Player player, SkillType skill, int level) { data(player, skill)[0] = Math.max(0, level); }
	public synchronized void setXP(Player player, SkillType skill, int xp) { data(player, skill)[1] = Math.max(0, xp); }

	/** the player gains experience in the skill: McMMOPlayerXpGainEvent, then (unless cancelled) levels passed fire McMMOPlayerLevelUpEvent */
	public void addXP(Player player, SkillType skill, int xp) {
		McMMOPlayerXpGainEvent gain = new McMMOPlayerXpGainEvent(player, skill, xp);
		getServer().getPluginManager().callEvent(gain);
		if (gain.isCancelled()) return;
		int levels = 0;
		synchronized (this) {
			int[] data = data(player, skill);
			data[1] += (int) gain.getXpGained();
			while (data[1] >= getXpToLevel(data[0])) {
				data[1] -= getXpToLevel(data[0]);
				data[0]++;
				levels++;
			}
		}
		if (levels > 0) getServer().getPluginManager().callEvent(new McMMOPlayerLevelUpEvent(player, skill, levels));
	}
}
