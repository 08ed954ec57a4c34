/*
 * Starts a quest model for a target user, either from a named model or from a selection GUI shown
 * to the sending player when no model is given. perform chooses the model. startQuest first
 * applies the model's optional start-permission restriction, then branches on whether the target
 * is online. Online targets go through the checked start-or-queue flow, or through a party flow
 * when coop is requested. Offline targets get a direct start, but only when the model has no
 * active quest for them. Each path ends by sending a started or couldn't-start message, which the
 * silent flag can suppress.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyUtils;
import com.calnorex.questcreator.lib.gui.ModelSelectGUI;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class QuestcreatorStart extends AbstractUserManipulationCommand {

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageModel));
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");
	private Parameter parameterCoop = addParameter(false, PermissionQC.inst().questcreatorCommandStartCoop, "coop");
	
	public QuestcreatorStart() {
		super(PermissionQC.inst().questcreatorCommandStart, PermissionQC.inst().questcreatorCommandStartOthers, TextQC.commandDescriptionQuestcreatorStart, ConfigQC.commandsAliasesStart, true);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementModel model = argumentModel.get(call);
		boolean silent = parameterSilent.has(call);
		boolean coop = parameterCoop.has(call);

		if (model == null) {
			// The GUI list holds only models with no active quest for the target. A console sender
			// gets null instead, because the GUI needs a player to open for.
			List<ElementModel> models = call.getSenderPlayer() == null ? null : ConfigQC.models.values().stream().filter(m -> user.getActiveQuest(m.getId()) == null).collect(Collectors.toList());
			// Offline targets are not offered the GUI. They can only reach startQuest through an
			// explicit model argument.
			if (models == null || models.isEmpty() || !target.isOnline()) {
				TextQC.messageCommandQuestcreatorStartEmpty.send(call);
			} else {
				// The first callback starts whichever model is picked, with the same silent and
				// coop flags. The second callback sends the empty message instead.
				ModelSelectGUI.open(models, call.getSenderPlayer(), Replacer.justPlayer(call.getSenderPlayer()),
						m -> startQuest(user, m, target, call, silent, coop),
						() -> TextQC.messageCommandQuestcreatorStartEmpty.send(call));
			}
		} else {
			startQuest(user, model, target, call, silent, coop);
		}
	}

	private void startQuest(UserQC user, ElementModel model, OfflinePlayer target, CommandCall call, boolean silent, boolean coop) {
		// check permission
		Permission perm = model.getPermissionStartCommandRestriction().parse(Replacer.ofPlayer(target::getPlayer)).orNull();
		// A null restriction means no extra permission is needed. The permission is checked
		// against the sender, not the target, and a failure goes out through the same send path as
		// the other outcomes.
		if (perm != null && !perm.has(call.getSender())) {
			TextGeneric.messageNoPermission.send(target, call.getSender(), silent);
			return;
		}
		// start
		if (target.isOnline()) {
			doStartOnline(user, model, target.getPlayer(), call, silent, coop);
		} else if (user.getActiveQuest(model.getId()) == null) {
			// The offline start calls doStartQuest directly, without the precondition and queue
			// checks used on the online path. Its only guard is the active-quest check above.
			QuestUtilsFlowStart.doStartQuest(model, target, QuestStartCause.COMMAND);
			// Here the display name is parsed against the sender's player, which is null for a
			// console sender.
			TextQC.messageCommandQuestcreatorStarted.replace("{quest}", () -> model.getDisplayName().parse(Replacer.justPlayer(call.getSenderPlayer())).orNull())
					.send(target, call.getSender(), silent);
		} else {
			TextQC.messageCommandQuestcreatorStartCouldnt.replace("{quest}", () -> model.getDisplayName().parse(Replacer.justPlayer(call.getSenderPlayer())).orNull())
					.send(target, call.getSender(), silent);
		}
	}

	private void doStartOnline(UserQC user, ElementModel model, Player target, CommandCall call, boolean silent, boolean coop) {
		// Coop is used only when --coop was given and the parsed max players is not exactly 1. A
		// missing value defaults to 1. For example, max players 4 with --coop starts through the
		// player's party, or a solo party if they have none. Max players 1, or no flag, starts a
		// one-player party under the can-start-or-queue precondition check.
		Replacer replacer = Replacer.justPlayer(target);
		// start/queue, as coop if requested and the model allows more than one player
		boolean started = coop && model.getMaxPlayers().parse(replacer).orElse(1) != 1 ? QuestUtilsFlowStart.attemptInitCoopOrNotifyErrors(model, PartyUtils.getPartyOrSolo(target), QuestStartCause.COMMAND) : QuestUtilsFlowStart.attemptStartOrNotifyErrors(model, new Party(target), PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, QuestStartCause.COMMAND);
		// send feedback
		if (started) {
			TextQC.messageCommandQuestcreatorStarted.replace("{quest}", () -> model.getDisplayName().parse(replacer).orNull()).send(target, call.getSender(), silent);
		} else {
			// A false result from either flow sends the couldn't-start message. On this online
			// path the display name is parsed against the target.
			TextQC.messageCommandQuestcreatorStartCouldnt.replace("{quest}", () -> model.getDisplayName().parse(replacer).orNull()).send(target, call.getSender(), silent);
		}
	}

}
