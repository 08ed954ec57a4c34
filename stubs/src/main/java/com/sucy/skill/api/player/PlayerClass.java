// Stand-in for the SkillAPI plug-in: a player's progress in a class (a level passed gives a skill point)
package com.sucy.skill.api.player;

import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.enums.ExpSource;
import com.sucy.skill.api.event.PlayerExperienceGainEvent;
import org.bukkit.Bukkit;

public class PlayerClass {

	private final PlayerData player;
	private final RPGClass data;
	private volatile int level = 1;
	private volatile double exp = 0d;
	private volatile int points = 0;

	public PlayerClass(PlayerData player, RPGClass data) {
		this.player = player;
		this.data = data;
	}

	public PlayerData getPlayerData() { return player; }
	public RPGClass getData() { return data; }
	public int getLevel() { return level; }
	public double getExp() { return exp; }
	public int getPoints() { return points; }
	public double getHealth() { return data.getHealth(level); }
	public double getMana() { return data.getMana(level); }

	/** (1 to the class's cap) */
	public void setLevel(int level) { this.level = Math.max(1, Math.min(data.getMaxLevel(), level)); }

	/** levels gained give as many skill points */
	public synchronized void giveLevels(int amount) {
		int before = level;
		setLevel(level + amount);
		if (level > before) points += level - before;
	}

	public void setPoints(int points) { this.points = Math.max(0, points); }
	public void givePoints(int amount) { setPoints(points + amount); }
	public void setExp(double exp) { this.exp = Math.max(0d, exp); }

	/** PlayerExperienceGainEvent; unless cancelled the experience is added (never below 0) and levels passed are gained */
	public void giveExp(double amount, ExpSource source) {
		PlayerExperienceGainEvent event = new PlayerExperienceGainEvent(this, amount, source);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		int levels = 0;
		synchronized (this) {
			exp = Math.max(0d, exp + event.getExp());
			while (level + levels < data.getMaxLevel() && exp >= data.getRequiredExp(level + levels)) {
				exp -= data.getRequiredExp(level + levels);
				levels++;
			}
		}
		if (levels > 0) giveLevels(levels);
	}
}
