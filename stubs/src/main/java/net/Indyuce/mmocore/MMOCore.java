// Stand-in for the MMOCore plug-in: the plug-in; its classes, attributes, professions and skills, and each player's data
package net.Indyuce.mmocore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.api.player.attribute.PlayerAttribute;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import net.Indyuce.mmocore.experience.Profession;
import net.Indyuce.mmocore.manager.IdRegistry;
import net.Indyuce.mmocore.skill.Skill;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MMOCore extends JavaPlugin {

	public static MMOCore plugin = null;

	public final IdRegistry<PlayerClass> classManager = new IdRegistry<>(PlayerClass::getId);
	public final IdRegistry<PlayerAttribute> attributeManager = new IdRegistry<>(PlayerAttribute::getId);
	public final IdRegistry<Profession> professionManager = new IdRegistry<>(Profession::getId);
	public final IdRegistry<Skill> skillManager = new IdRegistry<>(Skill::getId);
	private final Map<UUID, PlayerData> data = new ConcurrentHashMap<>();

	public MMOCore() {
		plugin = this;
	}

	public PlayerData getPlayerData(Player player) {
		return data.computeIfAbsent(player.getUniqueId(), __ -> new PlayerData(player));
	}
}
