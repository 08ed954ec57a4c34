/*
 * Turns a GangsPlus gang into a guild-type Party, led by the gang owner, with the gang's online
 * members. It returns null when the player has no gang or the owner is offline, because getPlayer
 * then yields null.
 */
package com.calnorex.questcreator.integration.gangsplus;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyManager;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import net.brcdev.gangs.GangsPlusApi;
import net.brcdev.gangs.gang.Gang;

import org.bukkit.entity.Player;

public class GangsPlusPartyManager implements PartyManager {

	@Override
	public PartyUtils.Type getType() {
		return PartyUtils.Type.GUILD;
	}

	@Override
	public Party retrieve(Player player) {
		Gang gang = GangsPlusApi.getPlayersGang(player);
		Player leader = gang == null ? null : gang.getOwner().getPlayer();
		return leader == null ? null : new Party(leader, CollectionUtils.asList(gang.getOnlineMembers()));
	}

}
