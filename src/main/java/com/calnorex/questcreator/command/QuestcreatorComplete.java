/*
 * Records fake successful completions of a quest model in a player's quest history, then reports
 * how many successes that player has in total. It builds one path that covers every object of
 * every branch. It adds that path `amount` times as SUCCESS entries with COMMAND start and stop
 * causes. The target's own settings and data load through the superclass without quests, because
 * only the history is touched.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.ArgumentInteger;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestPathObject;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestStopCause;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorComplete extends AbstractUserManipulationCommand {

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageModel));
	/**
	 * Required and always read as an int; the tab completions offer 1, 2, 5 and 10.
	 */
	private ArgumentInteger argumentAmount = addArgumentInteger(NeedType.REQUIRED, false, null, TextGeneric.commandParameterUsageAmount, ArgumentInteger.TabCompleteMode._1_2_5_10);
	/**
	 * Optional flag, which needs its own permission, and is passed to send to control who is
	 * notified.
	 */
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorComplete() {
		super(PermissionQC.inst().questcreatorCommandComplete, null, TextQC.commandDescriptionQuestcreatorComplete, ConfigQC.commandsAliasesComplete, false);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementModel model = argumentModel.get(call);
		int amount = argumentAmount.get(call);
		boolean silent = parameterSilent.has(call);

		// Built once and shared by every history entry added below; each path object has a null
		// third field.
		List<QuestPathObject> followedPath = new ArrayList<>();
		for (ElementBranch branch : model.getBranches().getActualValues()) {
			for (QuestObjectNode object : branch.getObjects().values()) {
				followedPath.add(new QuestPathObject(branch.getId(), object.getId(), null));
			}
		}

		// One timestamp is used for both time fields of every entry, so all entries added in one
		// call look identical.
		long now = System.currentTimeMillis();
		// An amount of zero or less adds nothing, but the message below is still sent.
		for (int a = 0; a < amount; ++a) {
			user.getQuestHistory().addElement(user, new QuestHistoryElement(model.getId(), CollectionUtils.asList(target.getUniqueId()), followedPath, now, now, 0L, QuestStartCause.COMMAND, QuestStopCause.COMMAND, QuestEndType.SUCCESS));
		}

		// send message with the total successful completions
		int count = user.getQuestHistory().countElements(model.getId(), CollectionUtils.asList(QuestEndType.SUCCESS));
		// The count includes earlier completions: with 2 existing successes and amount 3, {amount}
		// shows 5.
		TextQC.messageCommandQuestcreatorComplete
				.replace("{quest}", () -> model.getDisplayName().parse(Replacer.justPlayer(target.getPlayer())).orNull())
				.replace("{amount}", () -> count)
				.replace("{plural}", () -> StringUtils.pluralize(count))
				.send(target, call.getSender(), silent);
	}

}
