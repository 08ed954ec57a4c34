// Stand-in for the MMOCore plug-in: a party, its owner and members
package net.Indyuce.mmocore.api.player.social;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.Indyuce.mmocore.api.player.PlayerData;

public class Party {

	private final PlayerData owner;
	private final List<PlayerData> members = new CopyOnWriteArrayList<>();

	/** a party owned by that player, who joins it */
	public Party(PlayerData owner) {
		this.owner = owner;
		addMember(owner);
	}

	public PlayerData getOwner() { return owner; }
	/** the members, the owner included */
	public List<PlayerData> getMembers() { return new ArrayList<>(members); }

	public void addMember(PlayerData member) {
		if (member.getParty() != null && member.getParty() != this) member.getParty().members.remove(member);
		if (!members.contains(member)) members.add(member);
		member.setParty(this);
	}
}
