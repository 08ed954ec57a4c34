/*
 * Decides which quest players a typed restriction applies to, either by listing matching player
 * ids (`getMatching`, `getMatchingOnline`) or by testing one player (`match`). The type is fixed
 * at construction, and its string arguments are read as roles or join orders depending on that
 * type. An individual branch overrides the type in `getMatching` and in the four-argument `match`.
 * RANDOM picks are stored per object id in the branch's random player cache, so repeated calls
 * agree until that cache is cleared. The history overload checks against a recorded history
 * element instead of a live quest.
 */
package com.calnorex.questcreator.lib.actor;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.type.basic.LinearObject;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUserRole;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ActorRestriction extends LinearObject<ActorRestrictionType> {

	public ActorRestriction(ActorRestrictionType type) {
		super(type);
	}

	public ActorRestriction(ActorRestrictionType type, String... arguments) {
		super(type, CollectionUtils.asList(arguments));
	}

	public ActorRestriction(ActorRestrictionType type, List<String> arguments) {
		super(type, arguments);
	}

	// ----- behaviour
	public List<Player> getMatchingOnline(Quest quest, Branch branch, ElementQuestObject object) {
		// `Bukkit.getPlayer` returns null for players who are not online, so only connected
		// matching players are kept.
		return getMatching(quest, branch, object).stream().map(uuid -> Bukkit.getPlayer(uuid)).filter(elem -> elem != null).collect(Collectors.toList());
	}

	public List<UUID> getMatching(Quest quest, Branch branch, ElementQuestObject object) {
		// individual branch
		if (branch.getIndividual() != null) {
			// An individual branch always targets its single owner, whatever the restriction type.
			return CollectionUtils.asList(branch.getIndividual());
		}
		// standard
		else if (getType().equals(ActorRestrictionType.NONE)) {
			return quest.getPlayers();
		}
		// by role
		else if (getType().equals(ActorRestrictionType.ROLE)) {
			return quest.getPlayers(ObjectUtils.safeValuesSetOf(getArguments(), QuestUserRole.class));
		}
		// random player
		else if (getType().equals(ActorRestrictionType.RANDOM)) {
			// The first call for an object id picks a random quest player and stores it under that
			// id; later calls for the same object return the stored player, so every caller sees
			// the same actor.
			UUID random = branch.getRandomPlayerCache().computeIfAbsent(object.getId(), id -> CollectionUtils.random(quest.getPlayers()));
			return CollectionUtils.asList(random);
		}
		// by join order
		else if (getType().equals(ActorRestrictionType.JOIN_ORDER)) {
			// Each integer argument is a join position; positions for which `getPlayerAtJoinOrder`
			// returns null are dropped rather than yielding null entries.
			return NumberUtils.streamIntegersIn(getArguments()).map(order -> quest.getPlayerAtJoinOrder(order)).filter(uuid -> uuid != null).collect(Collectors.toList());
		}
		// no matching player
		return new ArrayList<>();
	}

	public boolean match(UUID player, Quest quest) {
		// Without a branch or object, the individual-branch check is skipped and RANDOM falls back
		// to an uncached roll.
		return match(player, quest, null, null);
	}

	public boolean match(UUID player, Quest quest, Branch branch, ElementQuestObject object) {
		// no typology
		if (getType() == null) {
			// A restriction with no type accepts every player.
			return true;
		}
		// individual
		if (branch != null && branch.getIndividual() != null) {
			return branch.getIndividual().equals(player);
		}
		// standard
		else if (getType().equals(ActorRestrictionType.NONE)) {
			return quest.isPlayer(player);
		}
		// by role
		else if (getType().equals(ActorRestrictionType.ROLE)) {
			return ObjectUtils.safeValuesOf(getArguments(), QuestUserRole.class).contains(quest.getRole(player));
		}
		// random player
		else if (getType().equals(ActorRestrictionType.RANDOM)) {
			if (branch != null && object != null) {
				UUID random = branch.getRandomPlayerCache().computeIfAbsent(object.getId(), id -> CollectionUtils.random(quest.getPlayers()));
				return player.equals(random);
			}
			else if (NumberUtils.random(1, quest.getPlayers().size()) == 1) {
				return true;
			}
			return false;
		}
		// by join order
		else if (getType().equals(ActorRestrictionType.JOIN_ORDER)) {
			// Matches if the player's join order (from 1, as getPlayerAtJoinOrder counts) equals any of the listed orders.
			for (int order : NumberUtils.integersIn(getArguments())) {
				// For example, a player whose `getJoinOrder` is 2 matches the argument "3".
				if (quest.getJoinOrder(player) + 1 == order) {
					return true;
				}
			}
			return false;
		}
		// unknown type
		return true;
	}

	// ----- history
	public boolean match(UUID player, QuestHistoryElement quest) {
		// standard
		if (getType().equals(ActorRestrictionType.NONE)) {
			// Membership is checked against the player list recorded in history, not the live
			// quest.
			return quest.getPlayers().contains(player);
		}
		// by role
		else if (getType().equals(ActorRestrictionType.ROLE)) {
			return ObjectUtils.safeValuesOf(getArguments(), QuestUserRole.class).contains(quest.getRole(player));
		}
		// random player
		else if (getType().equals(ActorRestrictionType.RANDOM)) {
			// History keeps no random cache, so this is the same independent roll as the live
			// fallback.
			if (NumberUtils.random(1, quest.getPlayers().size()) == 1) {
				return true;
			}
			return false;
		}
		// by join order
		else if (getType().equals(ActorRestrictionType.JOIN_ORDER)) {
			for (int order : NumberUtils.integersIn(getArguments())) {
				// The player's index in the history player list, from 1, is used as the join order.
				// indexOf gives -1 for a player not in the list.
				if (quest.getPlayers().indexOf(player) + 1 == order) {
					return true;
				}
			}
			return false;
		}
		// unknown type
		return true;
	}

}
