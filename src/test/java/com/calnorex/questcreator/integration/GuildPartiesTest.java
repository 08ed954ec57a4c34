package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import me.glaremasters.guilds.Guilds;
import me.glaremasters.guilds.guild.Guild;
import net.brcdev.gangs.GangsPlugin;
import net.brcdev.gangs.gang.Gang;

/** GangsPlus and Guilds: a gang or guild is the party a coop quest starts with, its owner or master leading */
class GuildPartiesTest extends IntegrationTest {

	/** Alex starts the coop quest: the coop holds the online members of his gang or guild */
	private void assertCoopOfTheParty(Player alex) {
		server.op("Alex", true);
		server.command("Alex", "qc start Alex team -coop");
		assertTrue(messages(alex).contains("§aBea joined the coop for the quest §6team §a(2/4)."), messages(alex));
		assertFalse(messages(alex).contains("Cid joined the coop"));
		assertEquals(List.of(), server.getErrors());
	}

	@Test
	void gangIsTheParty() {
		write("quest_models/team.yml", "max_players: 4", "branches: {main: {starts_at: a, objects: {a: {type: PLAYER_CHAT}}}}");
		start("GangsPlus");
		Player alex = join("Alex"), bea = join("Bea");
		join("Cid");
		Gang gang = GangsPlugin.inst().createGang("wolves", alex);
		gang.addMember(bea);
		assertCoopOfTheParty(alex);
	}

	@Test
	void guildIsTheParty() {
		write("quest_models/team.yml", "max_players: 4", "branches: {main: {starts_at: a, objects: {a: {type: PLAYER_CHAT}}}}");
		start("Guilds");
		Player alex = join("Alex"), bea = join("Bea");
		join("Cid");
		Guild guild = Guilds.getApi().getGuildHandler().createGuild("knights", alex);
		guild.addMember(bea);
		assertCoopOfTheParty(alex);
	}

}
