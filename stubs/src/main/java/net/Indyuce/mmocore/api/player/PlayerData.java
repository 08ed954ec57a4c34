// Stand-in for the MMOCore plug-in: a player's class, level, experience, skills, attributes, professions, saved classes, party, combat and resource gains
package net.Indyuce.mmocore.api.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.Indyuce.mmocore.MMOCore;
import net.Indyuce.mmocore.api.event.PlayerCombatEvent;
import net.Indyuce.mmocore.api.event.PlayerExperienceGainEvent;
import net.Indyuce.mmocore.api.event.PlayerLevelUpEvent;
import net.Indyuce.mmocore.api.event.PlayerPostCastSkillEvent;
import net.Indyuce.mmocore.api.event.PlayerResourceUpdateEvent;
import net.Indyuce.mmocore.api.event.PlayerResourceUpdateEvent.UpdateReason;
import net.Indyuce.mmocore.api.player.attribute.PlayerAttributes;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import net.Indyuce.mmocore.api.player.profess.SavedClassInformation;
import net.Indyuce.mmocore.api.player.profess.resource.PlayerResource;
import net.Indyuce.mmocore.api.player.social.Party;
import net.Indyuce.mmocore.experience.EXPSource;
import net.Indyuce.mmocore.experience.PlayerProfessions;
import net.Indyuce.mmocore.skill.Skill;
import net.Indyuce.mmocore.skill.SkillResult;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerData {

	private final Player player;
	private volatile PlayerClass profess = null;
	private volatile int level = 1;
	private volatile int experience = 0;
	private volatile int skillPoints = 0;
	private volatile int attributePoints = 0;
	private volatile int attributeReallocationPoints = 0;
	private final Map<String, Integer> skillLevels = new ConcurrentHashMap<>();
	private final PlayerAttributes attributes = new PlayerAttributes();
	private final PlayerProfessions collectionSkills = new PlayerProfessions(this);
	private final Map<String, SavedClassInformation> savedClasses = new ConcurrentHashMap<>();
	private final List<Skill> boundSkills = new CopyOnWriteArrayList<>();
	private volatile Party party = null;
	private volatile boolean inCombat = false;

	public PlayerData(Player player) {
		this.player = player;
	}

	public static PlayerData get(Player player) {
		return MMOCore.plugin.getPlayerData(player);
	}

	/** the experience a level takes to pass */
	public static int getLevelUpExperience(int level) {
		// Fixed at 100 times the level here (level 3 takes 300), unlike MMOCore, which reads the
		// experience needed from the class's configured experience curve.
		return 100 * level;
	}

	public Player getPlayer() { return player; }
	public PlayerClass getProfess() { return profess; }
	public int getLevel() { return level; }
	public int getExperience() { return experience; }
	public int getSkillPoints() { return skillPoints; }
	public int getSkillLevel(Skill skill) { return skillLevels.getOrDefault(skill.getId(), 0); }
	public PlayerAttributes getAttributes() { return attributes; }
	public PlayerProfessions getCollectionSkills() { return collectionSkills; }
	public Party getParty() { return party; }
	public void setParty(Party party) { this.party = party; }

	// ----- classes

	/** the progress in that class: the current one's as it stands, another's as saved (null when never taken) */
	public SavedClassInformation getClassInfo(PlayerClass profess) {
		if (profess == null) return null;
		if (profess == this.profess) return new SavedClassInformation(level, experience, skillPoints, attributePoints, attributeReallocationPoints, skillLevels, attributes.copy());
		return savedClasses.get(profess.getId());
	}

	public SavedClassInformation getClassInfo(String id) {
		return getClassInfo(MMOCore.plugin.classManager.get(id));
	}

	/** the ids of the classes whose progress is saved */
	public Collection<String> getSavedClasses() {
		return new ArrayList<>(savedClasses.keySet());
	}

	/** keeps that progress for the class; for the current class the player takes it at once */
	public void applyClassInfo(PlayerClass profess, SavedClassInformation info) {
		if (profess == this.profess) load(info);
		else savedClasses.put(profess.getId(), info);
	}

	/** (after PlayerChangeClassEvent) the class left is saved, the new one is taken with that progress */
	public void changeClass(PlayerClass profess, SavedClassInformation info) {
		if (this.profess != null) savedClasses.put(this.profess.getId(), getClassInfo(this.profess));
		savedClasses.remove(profess.getId());
		this.profess = profess;
		load(info);
	}

	private void load(SavedClassInformation info) {
		level = info.getLevel();
		experience = info.getExperience();
		skillPoints = info.getSkillPoints();
		attributePoints = info.getAttributePoints();
		attributeReallocationPoints = info.getAttributeReallocationPoints();
		skillLevels.clear();
		skillLevels.putAll(info.getSkills());
		attributes.load(info.getAttributes());
	}

	// ----- experience

	/** PlayerExperienceGainEvent; unless cancelled the experience is added (never below 0) and each level passed fires PlayerLevelUpEvent */
	public void giveExperience(int value, EXPSource source) {
		PlayerExperienceGainEvent event = new PlayerExperienceGainEvent(this, value, null, source);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		int oldLevel = level;
		int exp = Math.max(0, experience + event.getExperience());
		while (exp >= getLevelUpExperience(level)) {
			exp -= getLevelUpExperience(level);
			level++;
		}
		experience = exp;
		if (level > oldLevel) Bukkit.getPluginManager().callEvent(new PlayerLevelUpEvent(this, null, oldLevel, level));
	}

	public void giveLevels(int value, EXPSource source) {
		int oldLevel = level;
		level = Math.max(1, level + value);
		if (level > oldLevel) Bukkit.getPluginManager().callEvent(new PlayerLevelUpEvent(this, null, oldLevel, level));
	}

	// ----- skills

	public boolean hasSkillBound(int slot) { return slot < boundSkills.size(); }
	public void unbindSkill(int slot) { if (hasSkillBound(slot)) boundSkills.remove(slot); }

	/** the player casts the skill (PlayerPostCastSkillEvent) */
	public void cast(Skill skill) {
		// This only fires the event. No cost, cooldown or effect is applied here, unlike a skill
		// cast in MMOCore.
		Bukkit.getPluginManager().callEvent(new PlayerPostCastSkillEvent(this, new SkillResult(skill)));
	}

	// ----- combat and resources

	/** enters or leaves combat (PlayerCombatEvent) */
	public void setInCombat(boolean inCombat) {
		if (this.inCombat == inCombat) return;
		this.inCombat = inCombat;
		Bukkit.getPluginManager().callEvent(new PlayerCombatEvent(this, inCombat));
	}

	/** the player regains some of a resource: PlayerResourceUpdateEvent */
	public void giveResource(PlayerResource resource, double amount, UpdateReason reason) {
		// This only fires the event, so the resource never changes here, cancelled or not. MMOCore
		// applies the amount when the event is not cancelled.
		Bukkit.getPluginManager().callEvent(new PlayerResourceUpdateEvent(this, resource, amount, reason));
	}
}
