// Stand-in for the MMOCore plug-in: a player's progress in a class (kept while the player is in another class)
package net.Indyuce.mmocore.api.player.profess;

import java.util.HashMap;
import java.util.Map;

import net.Indyuce.mmocore.api.event.PlayerChangeClassEvent;
import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.api.player.attribute.PlayerAttribute;
import net.Indyuce.mmocore.skill.Skill;
import org.bukkit.Bukkit;

public class SavedClassInformation {

	private int level;
	private int experience;
	private int skillPoints;
	private int attributePoints;
	private int attributeReallocationPoints;
	private final Map<String, Integer> skills = new HashMap<>();
	private final Map<String, Integer> attributes = new HashMap<>();

	public SavedClassInformation(int level, int experience, int skillPoints, int attributePoints, int attributeReallocationPoints) {
		this.level = level;
		this.experience = experience;
		this.skillPoints = skillPoints;
		this.attributePoints = attributePoints;
		this.attributeReallocationPoints = attributeReallocationPoints;
	}

	public SavedClassInformation(int level, int experience, int skillPoints, int attributePoints, int attributeReallocationPoints, Map<String, Integer> skills, Map<String, Integer> attributes) {
		this(level, experience, skillPoints, attributePoints, attributeReallocationPoints);
		this.skills.putAll(skills);
		this.attributes.putAll(attributes);
	}

	public int getLevel() { return level; }
	public int getExperience() { return experience; }
	public int getSkillPoints() { return skillPoints; }
	public int getAttributePoints() { return attributePoints; }
	public int getAttributeReallocationPoints() { return attributeReallocationPoints; }
	public int getSkillLevel(Skill skill) { return skills.getOrDefault(skill.getId(), 0); }
	public int getAttributeLevel(PlayerAttribute attribute) { return attributes.getOrDefault(attribute.getId(), 0); }
	public Map<String, Integer> getSkills() { return new HashMap<>(skills); }
	public Map<String, Integer> getAttributes() { return new HashMap<>(attributes); }

	/** the player takes that class with this progress (PlayerChangeClassEvent first; the class left is saved) */
	public void load(PlayerClass profess, PlayerData player) {
		PlayerChangeClassEvent event = new PlayerChangeClassEvent(player, profess);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		player.changeClass(profess, this);
	}
}
