/*
 * Adapts the Parties plugin API to the PartyManager interface. retrieve() goes from the player's
 * PartyPlayer record to the named party, and then to its leader and members as online Bukkit
 * players. It returns null when there is no record, no party name, no party, or an offline leader.
 */
package com.calnorex.questcreator.integration.parties;

import com.alessiodp.parties.api.Parties;
import com.alessiodp.parties.api.interfaces.PartyPlayer;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyManager;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PartiesPartyManager implements PartyManager {

	@Override
	public PartyUtils.Type getType() {
		// Reports this manager as the PARTY kind of grouping.
		return PartyUtils.Type.PARTY;
	}

	@Override
	public Party retrieve(Player player) {
        Player leader;
        com.alessiodp.parties.api.interfaces.Party party;
        {
        	PartyPlayer pl = Parties.getApi().getPartyPlayer(player.getUniqueId());
        	// A null record or null party name short-circuits to no party before the API lookup by
        	// name.
        	party = pl == null || pl.getPartyName() == null ? null : Parties.getApi().getParty(pl.getPartyName());
            leader = party == null ? null : Bukkit.getPlayer(party.getLeader());
        }
        // Members are mapped by UUID to online players, and those not online are filtered out, so
        // the Party lists only online members.
        return leader == null ? null : new Party(leader, party.getMembers().stream().map(uuid -> Bukkit.getPlayer(uuid)).filter(p -> p != null).collect(Collectors.toList()));
	}

}
