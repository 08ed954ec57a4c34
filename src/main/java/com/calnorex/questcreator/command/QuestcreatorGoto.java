package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.collection.CollectionUtils;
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
import com.calnorex.questcreator.lib.command.ArgumentObject;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorGoto extends AbstractUserManipulationCommand {

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageModel));
	private ArgumentBranch argumentBranch = addArgument(new ArgumentBranch(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageBranch, argumentModel));
	private ArgumentObject argumentObject = addArgument(new ArgumentObject(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageObject, argumentBranch));
	private ArgumentBranch argumentStopBranch = addArgument(new ArgumentBranch(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageModel, argumentModel));
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorGoto() {
		super(PermissionQC.inst().questcreatorCommandGoto, null, TextQC.commandDescriptionQuestcreatorGoto, ConfigQC.commandsAliasesGoto, true);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementModel model = argumentModel.get(call);
		ElementBranch branch = argumentBranch.get(call);
		ElementQuestObject object = argumentObject.get(call) == null ? null : argumentObject.get(call).getActualValue();
		ElementBranch stopBranch = argumentStopBranch.get(call);
		boolean silent = parameterSilent.has(call);

		Quest quest = user.getCachedActiveQuest(model.getId());
		if (quest != null) {
			Branch fromBranch = quest.getBranch(branch.getId());
			if (object != null) {
				if (fromBranch == null) {
					fromBranch = QuestUtilsFlow.applyGoto(quest, fromBranch, null, new Goto(GotoType.BRANCH, CollectionUtils.asList(branch.getId())), null, QuestStopCause.COMMAND).getB();
				}
				QuestUtilsFlow.applyGoto(quest, fromBranch, null, new Goto(GotoType.OBJECT, CollectionUtils.asList(object.getId())), null, QuestStopCause.COMMAND);
			} else {
				QuestUtilsFlow.applyGoto(quest, fromBranch, null, new Goto(GotoType.BRANCH, CollectionUtils.asList(branch.getId())), null, QuestStopCause.COMMAND);
			}
			if (stopBranch != null) {
				Branch stop = quest.getBranch(stopBranch.getId());
				if (stop != null) {
					QuestUtilsFlow.applyGoto(quest, stop, null, null, null, QuestStopCause.COMMAND);
				}
			}
			TextQC.messageCommandQuestcreatorGoto.replace("{quest}", () -> model.getDisplayName().parse(quest)).send(target, call.getSender(), silent);
		} else {
			TextQC.messageCommandQuestcreatorGotoNoQuest.send(call);
		}
	}

}
