// Stand-in for the Parties plug-in: a player as the parties plug-in knows it
package com.alessiodp.parties.api.interfaces;

import java.util.UUID;

public class PartyPlayer {

	private final UUID uuid;
	private volatile String partyName = null;

	public PartyPlayer(UUID uuid) {
		this.uuid = uuid;
	}

	/** the name of the player's party, or null */
	public String getPartyName() { return partyName; }
	void setPartyName(String partyName) { this.partyName = partyName; }
}
