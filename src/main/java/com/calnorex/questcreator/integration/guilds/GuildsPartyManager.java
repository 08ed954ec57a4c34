/*
 * Maps the Guilds plugin onto the party abstraction, so each player's guild becomes a Party led by
 * the guild master as an online player.
 */
package com.calnorex.questcreator.integration.guilds;

import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyManager;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import java.util.stream.Collectors;

import me.glaremasters.guilds.Guilds;
import me.glaremasters.guilds.guild.Guild;
import me.glaremasters.guilds.guild.GuildMember;

import org.bukkit.entity.Player;

public class GuildsPartyManager implements PartyManager {

	@Override
	public PartyUtils.Type getType() {
		return PartyUtils.Type.GUILD;
	}

	@Override
	public Party retrieve(Player player) {
		Guild guild = Guilds.getApi().getGuildHandler().getGuild(player);
		// The leader is null when the player has no guild, the guild has no master, or the
		// master's getAsPlayer yields null, and then no party is returned.
		Player leader = guild == null || guild.getGuildMaster() == null ? null : guild.getGuildMaster().getAsPlayer();
		// Members that resolve to null are dropped, and the leader is filtered out so he is not
		// also listed as a member.
		return leader == null ? null : new Party(leader, guild.getMembers().stream().map(GuildMember::getAsPlayer).filter(pl -> pl != null && !pl.equals(leader)).collect(Collectors.toList()));
	}

}
