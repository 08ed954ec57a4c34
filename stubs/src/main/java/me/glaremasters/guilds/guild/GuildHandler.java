// Stand-in for the Guilds plug-in: the guilds of the server
package me.glaremasters.guilds.guild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class GuildHandler {

	private final List<Guild> guilds = new CopyOnWriteArrayList<>();

	/** a guild led by that player (who leaves any guild first) */
	public Guild createGuild(String name, Player master) {
		guilds.forEach(guild -> guild.removeMember(master));
		Guild guild = new Guild(name, master);
		guilds.add(guild);
		return guild;
	}

	/** the player's guild, or null */
	public Guild getGuild(OfflinePlayer player) {
		return guilds.stream().filter(guild -> guild.getMember(player) != null).findFirst().orElse(null);
	}
}
