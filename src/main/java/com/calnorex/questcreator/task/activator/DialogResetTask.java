/*
 * Checks each active dialog and drops the ones whose isGood test fails for their actors. This
 * covers Citizens NPC dialogs, legacy NPC dialogs when ProtocolLib is activated, and dialogs on
 * physical activators. check does the reset side effects and returns false, and the caller then
 * removes the entry through the iterator. For the two NPC kinds, the caller also sets the
 * progression's default value to -1 after removal.
 */
package com.calnorex.questcreator.task.activator;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.integration.citizens.object.TypePlayerCitizensNPCDialog;
import com.calnorex.questcreator.integration.legacy_npc.object.TypePlayerLegacyNPCDialog;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.element.container.ActiveDialog;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * Auto-resets player dialogs that shouldn't be continued.
 */
public class DialogResetTask implements ThrowableRunnable {

	@Override
	public void run() {
		// citizens npcs
		if (QuestCreator.inst().getIntegration("Citizens").isActivated()) {
			TypePlayerCitizensNPCDialog typePlayerCitizensNPCDialog = (TypePlayerCitizensNPCDialog) QuestObjectTypes.inst().valueOf("PLAYER_CITIZENS_NPC_DIALOG");
			typePlayerCitizensNPCDialog.current.iterate((prog, activeDialog, iterator) -> {
				// The actors are the online players matching the dialog's object for its quest and
				// branch. They are the ones checked and notified.
				List<Player> actors = activeDialog.getObject().getMatchingActorsOnline(activeDialog.getQuest(), activeDialog.getBranch());
				if (!check(activeDialog, actors)) {
					iterator.remove();
					prog.getDefault().setA(-1d);
				}
			});
		}

		// legacy npcs
		Integration integrationProtocolLib = QuestCreator.inst().getIntegration("ProtocolLib");
		if (integrationProtocolLib != null && integrationProtocolLib.isActivated()) {
			TypePlayerLegacyNPCDialog typePlayerLegacyNPCDialog = (TypePlayerLegacyNPCDialog) QuestObjectTypes.inst().valueOf("PLAYER_GCORE_NPC_DIALOG");
			typePlayerLegacyNPCDialog.current.iterate((prog, activeDialog, iterator) -> {
				List<Player> actors = activeDialog.getObject().getMatchingActorsOnline(activeDialog.getQuest(), activeDialog.getBranch());
				if (!check(activeDialog, actors)) {
					iterator.remove();
					prog.getDefault().setA(-1d);
				}
			});
		}

		// location-based dialogs
		for (ActivatorType type : ActivatorTypes.inst().values()) {
			// check instance
			ObjectUtils.ifCanBeCasted(type, ActivatorTypePhysical.class, typed -> {
				// visit
				typed.activeDialogs.forEach((player, activeDialogs) -> {
					// An activator dialog is kept per player, so that player is the only actor.
					List<Player> actors = CollectionUtils.asList(player);
					activeDialogs.iterate((activator, activeDialog, iterator) -> {
						if (!check(activeDialog, actors)) {
							iterator.remove();
						}
					});
				});
			});
		}
	}

	/**
	 * Returns true when the dialog is still good. Otherwise it sends the reset notification only
	 * if one is configured. It applies the reset goto only when there is a quest and a goto whose
	 * type isn't NONE, passing the branch's individual flag and the DIALOG_RESET cause. It then
	 * returns false.
	 */
	private boolean check(ActiveDialog activeDialog, List<Player> actors) {
		if (!activeDialog.isGood(actors)) {
			// notify
			ElementNotify notify = activeDialog.getDialogReset().getResetNotify();
			if (notify.readContains()) {
				notify.sendAll(actors, activeDialog.getReplacer());
			}

			// goto
			if (activeDialog.getQuest() != null && activeDialog.getResetGoto() != null && !activeDialog.getResetGoto().getType().equals(GotoType.NONE)) {
				QuestUtilsFlow.applyGoto(activeDialog.getQuest(), activeDialog.getBranch(), null, activeDialog.getResetGoto(), activeDialog.getBranch().getIndividual(), QuestStopCause.DIALOG_RESET);
			}

			return false;
		}

		return true;
	}

}
