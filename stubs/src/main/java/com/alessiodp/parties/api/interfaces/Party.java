// Stand-in for the Parties plug-in: a party, its leader and members
package com.alessiodp.parties.api.interfaces;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Party {

	private final String name;
	private final UUID leader;
	private final Set<UUID> members = ConcurrentHashMap.newKeySet();

	public Party(String name, UUID leader) {
		this.name = name;
		this.leader = leader;
	}

	public String getName() { return name; }
	public UUID getLeader() { return leader; }
	/** the members, the leader included */
	public Set<UUID> getMembers() { return new LinkedHashSet<>(members); }

	void addMember(UUID uuid) { members.add(uuid); }
	void removeMember(UUID uuid) { members.remove(uuid); }
}
