/*
 * Reports on or leaves a player's queued quest. The target's queued quest is fetched from the
 * worker; leave mode dequeues it and notifies the party. Otherwise the command checks whether the
 * quest could start from the queue now and sends the active or error message. Placeholders are
 * lazy suppliers shared through one Replacer.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentFixed;
import com.calnorex.gcore.lib.command.argument.ArgumentPlayer;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.quest.PreconditionsCheckResult;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.QuestUtilsPreconditions;
import com.calnorex.questcreator.lib.queue.QueuedQuest;

import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public final class QuestcreatorQueue extends Subcommand {

	// ------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------

	private ArgumentPlayer argumentTarget = addArgumentPlayer(NeedType.REQUIRED, false, PermissionQC.inst().questcreatorCommandQueueOthers, TextGeneric.commandParameterUsageTarget, true);
	/**
	 * Accepts any of leave, quit or stop as the optional word, behind its own permission.
	 */
	private ArgumentFixed paramQuit = addArgumentFixed(NeedType.OPTIONAL, true, PermissionQC.inst().questcreatorCommandQueueLeave, "leave", "quit", "stop");
	/**
	 * When present, the silent flag is passed to each send call below.
	 */
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	// ------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------

	public QuestcreatorQueue() {
		super(false, PermissionQC.inst().questcreatorCommandQueue, TextQC.commandDescriptionQuestcreatorQueue, ConfigQC.commandsAliasesQueue);
	}

	// ------------------------------------------------------------
	// Implementation
	// ------------------------------------------------------------

	@Override
	public void perform(CommandCall call) {
		Player target = argumentTarget.get(call);
		boolean silent = parameterSilent.has(call);
		QueuedQuest quest = WorkerQC.inst().getQueuedQuest(target);

		// With no queued quest there is nothing to leave or report, so the command ends here.
		if (quest == null) {
			TextQC.messageCommandQuestcreatorQueueNone.send(target, call.getSender(), silent);
			return;
		}

		// quit
		if (paramQuit.has(call)) {
			// A return of -1 skips the leave message; any other result notifies every player in
			// the quest's party.
			if (WorkerQC.inst().dequeueQuest(quest) != -1) {
				TextQC.messageQueueLeave.replace("{quest}", () -> quest.getModel().getDisplayName()
						.parse(quest).orNull()).send(quest.getParty().getAllPlayers());
			}
		}

		// inform
		else {
			// The quest name falls back to the model id when the display name does not parse, so
			// the inform messages always have text for {quest}.
			Replacer replacer = Replacer.of("{quest}", () -> quest.getModel().getDisplayName().parse(quest).orElse(quest.getModelId()))
					.with("{players}", (Supplier<Object>) () -> StringUtils.toTextString(", ", quest.getParty().getAllPlayers().stream().map(HumanEntity::getName).collect(Collectors.toList())))
					.with("{position}", (Supplier<Object>) () -> WorkerQC.inst().getQueuedQuestPosition(quest))
					.with("{max}", (Supplier<Object>) () -> WorkerQC.inst().getQueuedQuestSize(quest.getModel().getId()));
			// The check uses the queue-start context with the model and the whole party, so
			// position info is paired with whether the quest could start right now.
			PreconditionsCheckResult result = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_START_FROM_QUEUE, quest.getModel(), quest.getParty());
			if (result.getResult().equals(PreconditionsCheckResult.Result.VALID)) {
				TextQC.messageCommandQuestcreatorQueueActive.replace(replacer).send(target, call.getSender(), silent);
			} else {
				// The {error} placeholder is set only on the failing branch, from the errors built
				// by the check result.
				replacer.with("{error}", (Supplier<Object>) () -> result.buildErrors());
				TextQC.messageCommandQuestcreatorQueueActiveError.replace(replacer).send(target, call.getSender(), silent);
			}
		}
	}

}
