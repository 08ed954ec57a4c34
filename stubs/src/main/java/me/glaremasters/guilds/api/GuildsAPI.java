// Stand-in for the Guilds plug-in: the API, holding the guild handler
package me.glaremasters.guilds.api;

import me.glaremasters.guilds.guild.GuildHandler;

public class GuildsAPI {

	private final GuildHandler guildHandler = new GuildHandler();

	public GuildHandler getGuildHandler() {
		return guildHandler;
	}
}
