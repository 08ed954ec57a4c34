/*
 * Groups a leader player with zero or more coop players and provides placeholder data built from
 * the leader. The constructor strips the leader out of the coop list and builds allPlayers as the
 * leader followed by the coop players. addCoopPlayer and removeCoopPlayer then change coop and
 * allPlayers together, so the two lists stay in step.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.string.placeholder.ReplacerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.entity.Player;

public final class Party implements Replacer {

	private Player leader;
	private ReplacerData replacer;
	private List<Player> coop;
	private List<Player> allPlayers;
	
	public Party(Player leader) {
		this(leader, null);
	}
	
	public Party(Player leader, List<Player> coop) {
		this.leader = leader;
		this.replacer = new ReplacerData().with(leader);
		if (coop == null) {
			coop = new ArrayList<>();
		} else {
			coop = CollectionUtils.asList(coop);
		}
		// Matching by unique id keeps the leader from appearing twice in allPlayers: coop [leader,
		// A] becomes [A], and allPlayers becomes [leader, A].
		coop.removeIf(pl -> pl.getUniqueId().equals(leader.getUniqueId()));
		this.coop = coop;
		this.allPlayers = CollectionUtils.asListMultiple(Player.class, leader, coop);
	}

	public Player getLeader() {
		return leader;
	}

	@Override
	public ReplacerData getReplacerData() {
		return replacer;
	}

	public boolean isLeader(Player player) {
		return leader.equals(player);
	}
	
	public boolean isCoop() {
		return !coop.isEmpty();
	}

	public List<Player> getCoop() {
		return coop;
	}

	public List<Player> getAllPlayers() {
		return allPlayers;
	}
	
	public int size() {
		return allPlayers.size();
	}
	
	/**
	 * A player already in coop leaves both lists unchanged and gives false; otherwise the player
	 * is appended to coop and allPlayers.
	 */
	public boolean addCoopPlayer(Player player) {
		if (!coop.contains(player)) {
			coop.add(player);
			allPlayers.add(player);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean removeCoopPlayer(Player player) {
		if (coop.remove(player)) {
			allPlayers.remove(player);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * equals compares the leader and coop through CollectionUtils.contentEquals, while hashCode
	 * hashes allPlayers, which holds the leader followed by coop.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(allPlayers);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		Party other = ObjectUtils.castOrNull(obj, Party.class);
		if (other != null && leader.equals(other.leader) && CollectionUtils.contentEquals(coop, other.coop, false)) {
			return true;
		}
		return false;
	}
	
}
