/*
 * Turns a player's MMOCore party into the quest library's Party. retrieve returns null when the
 * player has no party or its owner is offline, and also on any NullPointerException. Members whose
 * getPlayer returns null are dropped.
 */
package com.calnorex.questcreator.integration.mmocore;

import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyManager;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.Indyuce.mmocore.api.player.PlayerData;

import org.bukkit.entity.Player;

public class MMOCorePartyManager implements PartyManager {

	@Override
	public PartyUtils.Type getType() {
		return PartyUtils.Type.PARTY;
	}

	@Override
	public Party retrieve(Player player) {
		try {
			net.Indyuce.mmocore.api.player.social.Party party = PlayerData.get(player).getParty();
			// A missing party or an offline owner leaves leader null, which makes the method
			// return null further down.
			Player leader = party == null ? null : party.getOwner().getPlayer();
			List<Player> players = new ArrayList<>();
			if (party != null) {
				party.getMembers().forEach(temp -> players.add(temp.getPlayer()));
			}
			// The null filter removes members that have no Player, so the Party holds only
			// resolved players.
			return leader == null ? null : new Party(leader, players.stream().filter(p -> p != null).collect(Collectors.toList()));
		} catch (NullPointerException ignored) {
			return null;
		}
	}

}
