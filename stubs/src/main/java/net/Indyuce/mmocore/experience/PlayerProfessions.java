// Stand-in for the MMOCore plug-in: a player's level and experience in each profession
package net.Indyuce.mmocore.experience;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.Indyuce.mmocore.api.event.PlayerExperienceGainEvent;
import net.Indyuce.mmocore.api.event.PlayerLevelUpEvent;
import net.Indyuce.mmocore.api.player.PlayerData;
import org.bukkit.Bukkit;

public class PlayerProfessions {

	private final PlayerData data;
	private final Map<String, Integer> levels = new ConcurrentHashMap<>();
	private final Map<String, Integer> experience = new ConcurrentHashMap<>();

	public PlayerProfessions(PlayerData data) {
		this.data = data;
	}

	public int getLevel(Profession profession) { return levels.getOrDefault(profession.getId(), 1); }
	public int getExperience(Profession profession) { return experience.getOrDefault(profession.getId(), 0); }
	public void setLevel(Profession profession, int level) { levels.put(profession.getId(), Math.max(1, level)); }

	/** PlayerExperienceGainEvent; unless cancelled the experience is added and each level passed fires PlayerLevelUpEvent */
	public void giveExperience(Profession profession, int value, EXPSource source) {
		PlayerExperienceGainEvent event = new PlayerExperienceGainEvent(data, value, profession, source);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		int oldLevel = getLevel(profession), level = oldLevel;
		int exp = Math.max(0, getExperience(profession) + event.getExperience());
		// Every profession needs 100 × level experience per level in this stub, where MMOCore
		// reads each profession's own experience curve.
		while (exp >= PlayerData.getLevelUpExperience(level)) {
			exp -= PlayerData.getLevelUpExperience(level);
			level++;
		}
		experience.put(profession.getId(), exp);
		levels.put(profession.getId(), level);
		if (level > oldLevel) Bukkit.getPluginManager().callEvent(new PlayerLevelUpEvent(data, profession, oldLevel, level));
	}
}
