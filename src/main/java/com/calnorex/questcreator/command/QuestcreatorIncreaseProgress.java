/*
 * Handles the increase-progress command for one part of an objective's progression. The model,
 * branch and object arguments select a quest object, and perform walks from the user's cached
 * active quest to its branch, then to the object's progression, then to the named part. When that
 * pair exists, its first value is raised by the given amount, the quest is marked for saving and
 * the new value is reported. Once the first value reaches the second, the object's goto is applied
 * through QuestUtilsFlow with the COMMAND stop cause.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.ArgumentDouble;
import com.calnorex.gcore.lib.command.argument.ArgumentInteger;
import com.calnorex.gcore.lib.command.argument.ArgumentString;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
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
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorIncreaseProgress extends AbstractUserManipulationCommand {

	private ArgumentDouble argumentAmount = addArgumentDouble(NeedType.REQUIRED, false, null, TextGeneric.commandParameterUsageAmount, ArgumentInteger.TabCompleteMode._1_2_5_10);
	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageModel));
	/**
	 * Built from argumentModel, as the object argument below is built from argumentBranch; Java
	 * runs field initializers in declaration order, so these three fields must keep this order or
	 * the later ones would be built with null.
	 */
	private ArgumentBranch argumentBranch = addArgument(new ArgumentBranch(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageBranch, argumentModel));
	private ArgumentObject argumentObject = addArgument(new ArgumentObject(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageObject, argumentBranch));
	/**
	 * Optional; perform falls back to the part id "default" when it is omitted.
	 */
	private ArgumentString partId = addArgumentString(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsagePartId);
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorIncreaseProgress() {
		super(PermissionQC.inst().questcreatorCommandIncreaseProgress, null, TextQC.commandDescriptionQuestcreatorIncreaseProgress, ConfigQC.commandsAliasesIncreaseProgress, true);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		final ElementModel model = argumentModel.get(call);
		final ElementBranch branch = argumentBranch.get(call);
		// The object is null when the argument yields nothing; otherwise its actual value is
		// unwrapped.
		final ElementQuestObject object = argumentObject.get(call) == null ? null : argumentObject.get(call).getActualValue();
		final boolean silent = parameterSilent.has(call);
		String part = partId.get(call);
		if (part == null) { part = "default"; }

		// get progression
		final Quest quest = user.getCachedActiveQuest(model.getId());
		// Each lookup is skipped once an earlier link is null, so a quest that isn't active, a
		// branch that isn't running or a missing part all end with pair as null.
		final Branch activeBranch = quest == null ? null : quest.getBranch(branch.getId());
		final ObjectProgression prog = activeBranch == null || object == null ? null : activeBranch.getObjectProgression(object.getId());
		final RWDoublePair pair = prog == null ? null : prog.getPart(part);
		// All of those cases share one not-found message, which is suppressed when the silent flag
		// is given.
		if (pair == null) {
			TextQC.messageCommandQuestcreatorIncreaseProgressNotFound.send(target, call.getSender(), silent);
		}
		// found
		else {
			// increase progression
			pair.alterA(argumentAmount.get(call), true);
			// Flags the quest for saving, because the progression was changed directly on its
			// pair.
			quest.setToSave();
			TextQC.messageCommandQuestcreatorIncreaseProgressIncreased
					.replace("{progression}", () -> pair.getA() + "/" + pair.getB())
					.send(target, call.getSender(), silent);
			// flow
			if (pair.aAtLeastB()) {
				// object cannot be null here, since prog, and therefore pair, is null whenever
				// object is null. If progress was 3/5 and the amount is 2, it becomes 5/5,
				// aAtLeastB holds and the goto is parsed for this quest and applied.
				QuestUtilsFlow.applyGoto(quest, activeBranch, null, object.getGoto().parse(quest).orNull(), null, QuestStopCause.COMMAND);
			}
		}
	}

}
