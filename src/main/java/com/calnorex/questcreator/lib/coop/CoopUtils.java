/*
 * Carries out coop membership changes: join, leave, kick, disband and start. Join, leave and kick
 * go through the party's add or remove call, and they send messages and refill both coop menus
 * only when that call reports a change. The invited UUID set gates joins, and an entry is removed
 * when that player joins or is kicked. quitCoop chooses between disbanding and leaving by whether
 * the player is the leader.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;

import java.util.List;

import org.bukkit.entity.Player;

public final class CoopUtils {

	public static void attemptToJoinCoop(Coop coop, Player player, boolean skipInvite) {
		// The leader counts as one on top of the members: with a max of 4 and 3 members, 3 + 1 >=
		// 4 means full. If the max does not parse it defaults to 1, so every join is refused.
		if (coop.getParty().getCoop().size() + 1 >= coop.getModel().getMaxPlayers().parse(coop).orElse(1)) {
			TextQC.messageCoopFull.replace("{leader}", () -> coop.getParty().getLeader().getName()).send(player);
		} else if (skipInvite || coop.getInvited().remove(player.getUniqueId())) {
			// Copied before the add, so the join-others message reaches the existing players but
			// not the newcomer.
			List<Player> others = new java.util.ArrayList<>(coop.getParty().getAllPlayers());
			if (coop.getParty().addCoopPlayer(player)) {
				TextQC.messageCoopJoin.replace("{quest}", () -> coop.getModel().getDisplayName().parse(coop)).replace("{leader}", () -> coop.getParty().getLeader().getName()).replace("{current}", () -> coop.getParty().getCoop().size() + 1).replace("{max}", () -> coop.getModel().getMaxPlayers().parse(coop).orElse(1)).send(player);
				TextQC.messageCoopJoinOthers.replace("{quest}", () -> coop.getModel().getDisplayName().parse(coop)).replace("{player}", () -> player.getName()).replace("{current}", () -> coop.getParty().getCoop().size() + 1).replace("{max}", () -> coop.getModel().getMaxPlayers().parse(coop).orElse(1)).send(others);
				coop.getGuiLeader().refill();
				coop.getGuiCoop().refill();
			}
			// The member menu opens even when addCoopPlayer returned false.
			if (player.isOnline()) {
				coop.getGuiCoop().openFor(player.getPlayer(), null);
			}
		} else {
			TextQC.messageCoopNotInvited.replace("{leader}", () -> coop.getParty().getLeader().getName()).send(player);
			TextQC.messageCoopNotInvitedLeader.replace("{player}", () -> player.getName()).send(coop.getParty().getLeader());
		}
	}

	public static void attemptToLeaveCoop(Coop coop, Player player, ElementModel becauseStartingQuest) {
		// Nothing happens if the player was not a coop member.
		if (coop.getParty().removeCoopPlayer(player)) {
			// Leaving because this coop's own quest is starting skips the messages, but the menus
			// still refill and the inventory still closes.
			if (!coop.getModel().equals(becauseStartingQuest)) {
				TextQC.messageCoopLeave.replace("{leader}", () -> coop.getParty().getLeader().getName()).send(player);
				// getAllPlayers is read after the removal, so the leaver is not among the
				// recipients.
				TextQC.messageCoopLeaveOthers.replace("{player}", () -> player.getName()).replace("{current}", () -> coop.getParty().getCoop().size() + 1).replace("{max}", () -> coop.getModel().getMaxPlayers().parse(coop).orElse(1)).send(coop.getParty().getAllPlayers());
			}
			coop.getGuiLeader().refill();
			coop.getGuiCoop().refill();
			if (player.isOnline()) {
				player.getPlayer().closeInventory();
			}
		}
	}

	public static void attemptToKickCoop(Coop coop, Player player) {
		// A kick first tries membership, then a pending invite, then reports that the player is
		// not in the coop; the last two cases notify only the leader.
		if (coop.getParty().removeCoopPlayer(player)) {
			TextQC.messageCoopKick.replace("{leader}", () -> coop.getParty().getLeader().getName()).send(player);
			TextQC.messageCoopKickOthers.replace("{player}", () -> player.getName()).replace("{current}", () -> coop.getParty().getCoop().size() + 1).replace("{max}", () -> coop.getModel().getMaxPlayers().parse(coop).orElse(1)).send(coop.getParty().getAllPlayers());
			coop.getGuiLeader().refill();
			coop.getGuiCoop().refill();
			if (player.isOnline()) {
				player.getPlayer().closeInventory();
			}
		} else if (coop.getInvited().remove(player.getUniqueId())) {
			TextQC.messageCoopKickInviteLeader.replace("{player}", () -> player.getName()).send(coop.getParty().getLeader());
		} else {
			TextQC.messageCoopKickNotInLeader.replace("{player}", () -> player.getName()).send(coop.getParty().getLeader());
		}
	}

	public static void attemptToStart(Coop coop) {
		QuestUtilsFlowStart.attemptStartOrNotifyErrors(coop.getModel(), coop.getParty(), PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, coop.getStartCause());
	}

	public static void quitCoop(Party party, ElementModel becauseStartingQuest) {
		// Each player goes through the single-player overload, which looks up that player's coop
		// itself.
		party.getAllPlayers().forEach(player -> quitCoop(player, becauseStartingQuest));
	}

	public static void quitCoop(Player player, ElementModel becauseStartingQuest) {
		Coop coop = WorkerQC.inst().getCoop(player);
		if (coop == null) { return; }
		// A leader quitting unregisters the whole coop; members get the disband message but are
		// not removed one by one through attemptToLeaveCoop.
		if (coop.getParty().getLeader().equals(player)) {
			if (!coop.getModel().equals(becauseStartingQuest)) {
				TextQC.messageCoopDisband.replace("{quest}", () -> coop.getModel().getDisplayName().parse(coop)).send(player);
				coop.getParty().getCoop().forEach(pl -> TextQC.messageCoopDisbandOthers.replace("{quest}", () -> coop.getModel().getDisplayName().parse(coop)).replace("{leader}", () -> player.getName()).send(pl));
			}
			WorkerQC.inst().unregisterCoop(coop);
		} else {
			attemptToLeaveCoop(coop, player, becauseStartingQuest);
		}
	}

}
