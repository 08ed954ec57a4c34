// Stand-in for the Parties plug-in: the parties (by name) and which party each player is in
package com.alessiodp.parties.api.interfaces;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PartiesAPI {

	private final Map<String, Party> parties = new ConcurrentHashMap<>();
	private final Map<UUID, PartyPlayer> players = new ConcurrentHashMap<>();

	public PartyPlayer getPartyPlayer(UUID uuid) {
		return players.computeIfAbsent(uuid, PartyPlayer::new);
	}

	/** the party of that name, or null */
	public Party getParty(String name) {
		return name == null ? null : parties.get(name.toLowerCase(Locale.ROOT));
	}

	/** a party led by that player; null when the name is taken */
	public Party createParty(String name, Player leader) {
		Party party = new Party(name, leader.getUniqueId());
		if (parties.putIfAbsent(name.toLowerCase(Locale.ROOT), party) != null) return null;
		addToParty(party, leader);
		return party;
	}

	/** the player joins the party (leaving any other) */
	public void addToParty(Party party, Player player) {
		PartyPlayer partyPlayer = getPartyPlayer(player.getUniqueId());
		Party old = getParty(partyPlayer.getPartyName());
		if (old != null) old.removeMember(player.getUniqueId());
		party.addMember(player.getUniqueId());
		partyPlayer.setPartyName(party.getName());
	}
}
