/*
 * Stops or leaves a target user's active quests in one of three modes. The all flag covers every
 * active quest; with no model named, a quest is chosen in a GUI; otherwise the named model's quest
 * is used. Every mode funnels into attemptStopAndNotify, which decides whether to force the stop
 * and then sends a stopped or couldn't-stop message.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.Arg;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.gui.ModelSelectGUI;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class QuestcreatorStop extends AbstractUserManipulationCommand {

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageModel));
	private Parameter parameterAll = addParameter(false, PermissionQC.inst().questcreatorCommandStopAll, "all");
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");
	
	public QuestcreatorStop() {
		super(PermissionQC.inst().questcreatorCommandStop, PermissionQC.inst().questcreatorCommandStopOthers, TextQC.commandDescriptionQuestcreatorStop, ConfigQC.commandsAliasesStop, true);
		// The model argument and --all are marked incompatible, so perform treats them as separate
		// modes.
		setIncompatible(new Arg[] { argumentModel, parameterAll });
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementModel model = argumentModel.get(call);
		boolean all = parameterAll.has(call);
		boolean silent = parameterSilent.has(call);

		if (all) {
			// With no active quests the empty message is sent once. Otherwise each cached active
			// quest is stopped in turn and gets its own result message.
			if (user.getActiveQuests().isEmpty()) {
				TextQC.messageCommandQuestcreatorStopEmpty.send(call);
			} else {
				for (Quest quest : user.getCachedActiveQuests()) {
					attemptStopAndNotify(quest, target, call, silent);
				}
			}
		} else if (model == null) {
			List<Quest> cached = user.getCachedActiveQuests();
			// The GUI needs a sending player and an online target. Console senders, targets
			// without cached quests and offline targets all get the empty message instead.
			if (call.getSenderPlayer() == null || cached.isEmpty() || !target.isOnline()) {
				TextQC.messageCommandQuestcreatorStopEmpty.send(call);
			} else {
				ModelSelectGUI.openQuests(cached,
						call.getSenderPlayer(), Replacer.justPlayer(call.getSenderPlayer()), q -> attemptStopAndNotify(q, target, call, silent),
						() -> TextQC.messageCommandQuestcreatorStopEmpty.send(call));
			}
		} else {
			// A named model with no active quest for the user counts as nothing to stop.
			Quest quest = user.getCachedActiveQuest(model.getId());
			if (quest == null) {
				TextQC.messageCommandQuestcreatorStopEmpty.send(call);
			} else {
				attemptStopAndNotify(quest, target, call, silent);
			}
		}
	}

	/** attempts to stop and notifies */
	private static void attemptStopAndNotify(Quest quest, OfflinePlayer target, CommandCall call, boolean silent) {
		Player sender = call.getSenderPlayer();
		// Force is set when the sender is the console, is someone other than the target, or holds
		// the admin permission. For example, an admin stopping their own quest is forced, while a
		// plain player stopping their own quest gets an unforced attemptStopOrLeave.
		boolean force = sender == null || !sender.equals(target) || PermissionQC.inst().questcreatorAdmin.has(sender);
		if (QuestUtilsFlowStop.attemptStopOrLeave(quest, target.getUniqueId(), QuestStopCause.COMMAND, force)) {
			// The display name is parsed against target.getPlayer(), which is null when the target
			// is offline.
			TextQC.messageCommandQuestcreatorStopped.replace("{quest}", () -> quest.getModel().getDisplayName().parse(Replacer.justPlayer(target.getPlayer())).orNull()).send(target, call.getSender(), silent);
		} else {
			TextQC.messageCommandQuestcreatorStopCouldnt.replace("{quest}", () -> quest.getModel().getDisplayName().parse(Replacer.justPlayer(target.getPlayer())).orNull()).send(target, call.getSender(), silent);
		}
	}

}
