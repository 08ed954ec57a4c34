/*
 * Adapts QuantumRPG parties to the quest library's Party type and reports itself as the PARTY kind
 * of manager.
 */
package com.calnorex.questcreator.integration.quantumrpg;

import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyManager;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import java.util.stream.Collectors;

import org.bukkit.entity.Player;

import su.nightexpress.quantumrpg.QuantumRPG;

public class QuantumRPGPartyManager implements PartyManager {

	@Override
	public PartyUtils.Type getType() {
		return PartyUtils.Type.PARTY;
	}

	@Override
	public Party retrieve(Player player) {
		su.nightexpress.quantumrpg.modules.list.party.PartyManager.Party party = QuantumRPG.getInstance().getModuleCache().getPartyManager().getPlayerParty(player);
		Player leader = party == null ? null : party.getLeader().getPlayer();
		// Yields null when the player has no party or the leader is offline; members whose
		// getPlayer returns null are dropped from the list.
		return leader == null ? null : new Party(leader, party.getMembers().stream().map(member -> member.getPlayer()).filter(p -> p != null).collect(Collectors.toList()));
	}

}
