/*
 * Sets the pool token count of one quest model to a given integer for a target user, then sends a
 * confirmation. The inherited user-manipulation base resolves the target and its user data before
 * calling perform. perform reads the required model and amount arguments and the optional silent
 * flag, writes the count through the user's quest pools, and sends the message.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.ArgumentInteger;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.model.ElementModel;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorSetpooltokens extends AbstractUserManipulationCommand {

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageModel));
	/**
	 * Tab completion suggests 1, 2, 5 and 10, but any integer the argument parses is accepted as
	 * the amount.
	 */
	private ArgumentInteger argumentAmount = addArgumentInteger(NeedType.REQUIRED, false, null, TextGeneric.commandParameterUsageAmount, ArgumentInteger.TabCompleteMode._1_2_5_10);
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorSetpooltokens() {
		super(PermissionQC.inst().questcreatorCommandSetpooltokens, null, TextQC.commandDescriptionQuestcreatorSetpooltokens, ConfigQC.commandsAliasesSetpooltokens, false);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementModel model = argumentModel.get(call);
		int amount = argumentAmount.get(call);
		// The silent flag can only be given by senders holding the shared silent permission, and
		// it is passed to the message send below.
		boolean silent = parameterSilent.has(call);

		// edit tokens
		user.getQuestPools().setActualTokens(user, model.getId(), amount);
		// send message
		TextQC.messageCommandQuestcreatorSetpooltokens.replace("{quest}", () -> model.getDisplayName().parse(Replacer.justPlayer(target.getPlayer())).orNull()).send(target, call.getSender(), silent);
	}

}
