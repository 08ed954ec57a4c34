/*
 * Ends running dialogs whose conditions no longer hold. It scans three groups: Citizens NPC
 * dialogs, legacy NPC dialogs when ProtocolLib is present, and the per-player dialogs of physical
 * activators. Each dialog goes to check together with its online actors. A failing dialog is
 * removed through the iterator during the loop, and for the two NPC groups its key's default is
 * also given -1. check sends the reset notification and applies the reset goto before reporting
 * the failure.
 */
package com.calnorex.questcreator.task;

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

public class DialogResetTask implements ThrowableRunnable {

	@Override
	public void run() {
		Integration integration;

		// check with citizens
		integration = QuestCreator.inst().getIntegration("Citizens");
		if (integration.isActivated()) {
			TypePlayerCitizensNPCDialog typeDialog = (TypePlayerCitizensNPCDialog) QuestObjectTypes.inst().valueOf("PLAYER_CITIZENS_NPC_DIALOG");
			CollectionUtils.iterate(typeDialog.current.entrySet(), (iterator, entry, breaker) -> {
				// Actors are the online players that match the dialog's object in its quest and
				// branch.
				List<Player> actors = entry.getValue().getObject().getMatchingActorsOnline(entry.getValue().getQuest(), entry.getValue().getBranch());
				if (!check(entry.getValue(), actors)) {
					iterator.remove();
					entry.getKey().getDefault().setA(-1.);
				}
			});
		}

		// check with protocol lib
		integration = QuestCreator.inst().getIntegration("ProtocolLib");
		if (integration != null && integration.isActivated()) {
			TypePlayerLegacyNPCDialog typeDialog = (TypePlayerLegacyNPCDialog) QuestObjectTypes.inst().valueOf("PLAYER_GCORE_NPC_DIALOG");
			CollectionUtils.iterate(typeDialog.current.entrySet(), (iterator, entry, breaker) -> {
				List<Player> actors = entry.getValue().getObject().getMatchingActorsOnline(entry.getValue().getQuest(), entry.getValue().getBranch());
				if (!check(entry.getValue(), actors)) {
					iterator.remove();
					entry.getKey().getDefault().setA(-1.);
				}
			});
		}

		// check with activators
		for (ActivatorType type : ActivatorTypes.inst().values()) {
			ObjectUtils.ifCanBeCasted(type, ActivatorTypePhysical.class, physical -> {
				physical.activeDialogs.forEach((player, map) -> {
					// An activator dialog belongs to a single player, so that player is the only
					// actor.
					List<Player> actors = CollectionUtils.asList(player);
					CollectionUtils.iterate(map.entrySet(), (iterator, entry, breaker) -> {
						if (!check(entry.getValue(), actors)) {
							iterator.remove();
						}
					});
				});
			});
		}
	}

	/**
	 * Returns true to keep a dialog; on false the caller removes it, so the notification and goto
	 * run once for each dialog that fails.
	 */
	private boolean check(ActiveDialog dialog, List<Player> actors) {
		if (dialog.isGood(actors)) {
		    return true;
		}
		ElementNotify notify = dialog.getDialogReset().getResetNotify();
		// The reset notification is sent only if it has content, using the dialog's own replacer.
		if (notify.readContains()) {
		    notify.sendAll(actors, dialog.getReplacer());
		}
		// The goto is applied only when the dialog has a quest and a reset goto whose type is not
		// NONE; it uses the branch's getIndividual value and the DIALOG_RESET stop cause.
		if (dialog.getQuest() != null && dialog.getResetGoto() != null && !dialog.getResetGoto().getType().equals(GotoType.NONE)) {
		    QuestUtilsFlow.applyGoto(dialog.getQuest(), dialog.getBranch(), null, dialog.getResetGoto(), dialog.getBranch().getIndividual(), QuestStopCause.DIALOG_RESET);
		}
		return false;
	}

}
