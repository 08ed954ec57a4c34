/*
 * Each test sets up a talk quest for up to four players and starts one party plug-in. It then
 * forms a group of Alex and Bea through that plug-in's API and uses the coop helper to check that
 * Bea joins Alex's coop. Cid, who is outside the group, must receive no coop message.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import me.glaremasters.guilds.Guilds;
import net.brcdev.gangs.GangsPlugin;

/** GangsPlus and Guilds: a gang or guild is the party a coop quest starts with, its owner or master leading */
class GuildPartiesTest extends QCTest {

	@Test
	void gangIsTheParty() {
		talk("team", "max_players: 4");
		start("GangsPlus");
		Player alex = join("Alex"), bea = join("Bea"), cid = join("Cid");
		GangsPlugin.inst().createGang("wolves", alex).addMember(bea);
		// In (2/4), the 2 counts Alex and Bea and the 4 is the max_players set by talk above.
		assertTrue(coop("Alex", "Bea").contains("You joined the coop of Alex for the quest team (2/4)."));
		assertFalse(messages(cid).contains("coop"));
	}

	@Test
	void guildIsTheParty() {
		talk("team", "max_players: 4");
		start("Guilds");
		Player alex = join("Alex"), bea = join("Bea"), cid = join("Cid");
		Guilds.getApi().getGuildHandler().createGuild("knights", alex).addMember(bea);
		assertTrue(coop("Alex", "Bea").contains("You joined the coop of Alex for the quest team (2/4)."));
		assertFalse(messages(cid).contains("coop"));
	}

}
