/*
 * Resets a user's quest history, either for one quest model or for all of them. With --all, every
 * model in the history is announced and then the history is cleared. Without a model, a player
 * sender gets a selection GUI over the history's models, and the choice goes through resetModel
 * like a model given on the command line.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.gui.ModelSelectGUI;
import com.calnorex.questcreator.lib.journal.JournalUtils;
import com.calnorex.questcreator.lib.model.ElementModel;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class QuestcreatorReset extends AbstractUserManipulationCommand {

	// ------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageModel));
	private Parameter parameterAll = addParameter(false, null, "all");
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	// ------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------

	public QuestcreatorReset() {
		super(PermissionQC.inst().questcreatorCommandReset, null, TextQC.commandDescriptionQuestcreatorReset, ConfigQC.commandsAliasesReset, false);
		// A model and --all cannot be given together, so at most one of the two branches below has
		// input.
		setIncompatible(argumentModel, parameterAll);
	}

	// ------------------------------------------------------------
	// Implementation
	// ------------------------------------------------------------

	@SuppressWarnings("deprecation")
	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementModel model = argumentModel.get(call);
		boolean all = parameterAll.has(call);
		boolean silent = parameterSilent.has(call);

		if (all) {
			if (user.getQuestHistory().isEmpty()) {
				TextQC.messageCommandQuestcreatorResetEmpty.send(call);
			} else {
				// The announcements run before clear, since clearing first would leave no models
				// to list.
				user.getQuestHistory().getModels().forEach(m -> {
					TextQC.messageCommandQuestcreatorReset.replace("{quest}", () -> m.getDisplayName().parse(Replacer.justPlayer(target.getPlayer())).orNull()).send(target, call.getSender(), silent);
				});
				user.getQuestHistory().clear(user);
			}
		} else {
			// select element
			if (model == null) {
				// The GUI needs a player sender to open for and at least one model to offer;
				// console senders or empty histories get the empty message instead.
				if (call.getSenderPlayer() != null && !user.getQuestHistory().getModels().isEmpty()) {
					ModelSelectGUI.open(user.getQuestHistory().getModels(), call.getSenderPlayer(), Replacer.justPlayer(call.getSenderPlayer()),
							m -> resetModel(user, m, target, call, silent),
							() -> TextQC.messageCommandQuestcreatorResetEmpty.send(call));
				} else {
					TextQC.messageCommandQuestcreatorResetEmpty.send(call);
				}
			}
			// got elem
			else {
				resetModel(user, model, target, call, silent);
			}
		}
	}
	
	/**
	 * removeElements returns how many history entries were dropped; zero means the model was not
	 * in the history and gets the empty message. An online target is also offered a journal again
	 * after a successful reset.
	 */
	private void resetModel(UserQC user, ElementModel model, OfflinePlayer target, CommandCall call, boolean silent) {
		if (user.getQuestHistory().removeElements(user, model.getId()) != 0) {
			Player online = PlayerUtils.getOnline(target);
			if (online != null) {
				JournalUtils.attemptGive(online);
			}
			TextQC.messageCommandQuestcreatorReset.replace("{quest}", () -> model.getDisplayName().parse(Replacer.justPlayer(target.getPlayer())).orNull()).send(target, call.getSender(), silent);
		} else {
			TextQC.messageCommandQuestcreatorResetEmpty.send(call);
		}
	}

}
