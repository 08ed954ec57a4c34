// Stand-in for the Guilds plug-in: a member of a guild
package me.glaremasters.guilds.guild;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class GuildMember {

	private final UUID uuid;

	public GuildMember(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUuid() { return uuid; }

	/** the member's player when online, else null */
	public Player getAsPlayer() {
		return Bukkit.getPlayer(uuid);
	}
}
