/*
 * Completes all object progress in one branch of the target's running quest for a given model. The
 * superclass is told to load quests, so this works for offline users too. If the target has no
 * active quest for the model, the sender gets a separate message and nothing changes.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.command.ArgumentBranch;
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.Quest;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorCompletebranch extends AbstractUserManipulationCommand {

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageModel));
	/**
	 * Linked to argumentModel, so the branch choices come from the model that was picked.
	 */
	private ArgumentBranch argumentBranch = addArgument(new ArgumentBranch(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageBranch, argumentModel));
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorCompletebranch() {
		super(PermissionQC.inst().questcreatorCommandCompletebranch, null, TextQC.commandDescriptionQuestcreatorCompletebranch, ConfigQC.commandsAliasesCompletebranch, true);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementModel model = argumentModel.get(call);
		ElementBranch elementBranch = argumentBranch.get(call);
		boolean silent = parameterSilent.has(call);

		// Looks only at the user's cached active quests, keyed by model id.
		Quest quest = user.getCachedActiveQuest(model.getId());
		if (quest != null) {
			Branch branch = quest.getBranch(elementBranch.getId());
			// If the branch is not running in this quest, nothing is completed, yet the success
			// message is still sent.
			if (branch != null) {
				// Every object's progress in the branch is marked complete, whatever its current
				// value.
				branch.getObjectProgression().forEach((objectId, progression) -> progression.completeAll());
			}
			TextQC.messageCommandQuestcreatorCompleteBranch
					.replace("{quest}", () -> model.getDisplayName().parse(quest))
					.replace("{branch}", () -> elementBranch.getId())
					.send(target, call.getSender(), silent);
		} else {
			TextQC.messageCommandQuestcreatorCompleteBranchNoQuest.send(call);
		}
	}

}
