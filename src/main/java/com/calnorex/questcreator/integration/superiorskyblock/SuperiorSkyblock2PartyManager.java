/*
 * Adapts SuperiorSkyblock2 islands to the PartyManager interface, reporting parties as GUILD type
 * and building a Party from a player's island, with the island owner as leader.
 */
package com.calnorex.questcreator.integration.superiorskyblock;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyManager;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class SuperiorSkyblock2PartyManager implements PartyManager {

	@Override
	public PartyUtils.Type getType() {
		return PartyUtils.Type.GUILD;
	}

	@Override
	public Party retrieve(Player player) {
		SuperiorPlayer sp = SuperiorSkyblockAPI.getPlayer(player);
		Island island = sp.getIsland();
		// retrieve returns null when the player has no island or when the owner's asPlayer() is
		// null.
		Player leader = island == null ? null : island.getOwner().asPlayer();
		// Members whose asPlayer() returns null are filtered out, so the member list holds only
		// non-null players.
		return leader == null ? null : new Party(leader, island.getIslandMembers(false).stream().map(m -> m.asPlayer()).filter(p -> p != null).collect(Collectors.toList()));
	}

}
