/*
 * Runs the instant effects of every object in a named global branch for an online target player.
 * The branch id is looked up in the configured global branches, and an unknown id is echoed back
 * to the sender in an error message.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentPlayer;
import com.calnorex.gcore.lib.command.argument.ArgumentString;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;

import java.util.List;

import org.bukkit.entity.Player;

public final class QuestcreatorPerformglobalbranch extends Subcommand {

	/**
	 * This argument and the branch id pass null as the permission, so the command's own permission
	 * is the only check.
	 */
	private ArgumentPlayer argumentTarget = addArgumentPlayer(NeedType.REQUIRED, false, null, TextGeneric.commandParameterUsageTarget, true);
	private ArgumentString argumentBranch = addArgumentString(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageBranch);

	public QuestcreatorPerformglobalbranch() {
		super(false, PermissionQC.inst().questcreatorCommandPerformglobalbranch, TextQC.commandDescriptionQuestcreatorPerformglobalbranch, ConfigQC.commandsAliasesPerformglobalbranch);
	}

	@Override
	public void perform(CommandCall call) {
		// resolve
		Player target = argumentTarget.get(call);
		// orNull turns a missing id into null, which picks the unknown-branch message below.
		ElementBranch branch = ConfigQC.globalBranches.getElement(argumentBranch.get(call)).orNull();
		if (branch == null) {
			TextQC.messageCommandQuestcreatorRunglobalbranchUnknown.replace("{branch}", () -> argumentBranch.get(call)).send(call.getSender());
		}
		// run
		else {
			List<Player> plList = CollectionUtils.asList(CollectionUtils.asList(target));
			// Each object in the branch runs its instant effects with the target as the only
			// player and a replacer for that player; every other context value is passed as null.
			branch.getObjects().values().forEach(object -> object.getActualValue().attemptToPerformInstantEffects(plList, Replacer.justPlayer(target), null, null, null, null, null));
		}
	}

}
