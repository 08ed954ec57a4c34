// Stand-in for the QuantumRPG plug-in: the parties, their leader and members
package su.nightexpress.quantumrpg.modules.list.party;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PartyManager {

	private final List<Party> parties = new CopyOnWriteArrayList<>();

	/** a party led by that player (who leaves any party first) */
	public Party createParty(String id, Player leader) {
		Party party = new Party(id, leader);
		addToParty(party, leader);
		parties.add(party);
		return party;
	}

	public void addToParty(Party party, Player player) {
		parties.forEach(other -> other.members.removeIf(member -> member.uuid.equals(player.getUniqueId())));
		party.members.add(new PartyMember(player.getUniqueId()));
	}

	/** the player's party, or null */
	public Party getPlayerParty(Player player) {
		return parties.stream().filter(party -> party.members.stream().anyMatch(member -> member.uuid.equals(player.getUniqueId()))).findFirst().orElse(null);
	}

	public static class Party {

		private final String id;
		private final PartyMember leader;
		private final List<PartyMember> members = new CopyOnWriteArrayList<>();

		Party(String id, Player leader) {
			this.id = id;
			this.leader = new PartyMember(leader.getUniqueId());
		}

		public PartyMember getLeader() { return leader; }
		/** the members, the leader included */
		public List<PartyMember> getMembers() { return new ArrayList<>(members); }
	}

	public static class PartyMember {

		private final UUID uuid;

		PartyMember(UUID uuid) {
			this.uuid = uuid;
		}

		/** the member's player when online, else null */
		public Player getPlayer() { return Bukkit.getPlayer(uuid); }
	}
}
