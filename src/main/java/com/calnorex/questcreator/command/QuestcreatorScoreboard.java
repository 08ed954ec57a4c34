/*
 * Flips one user's scoreboard setting and reports its new state; perform gets the target player
 * and their user data from the base class.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.data.user.setting.ToggleSetting;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorScoreboard extends AbstractUserManipulationCommand {

	// parameters
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");
	
	public QuestcreatorScoreboard() {
		super(PermissionQC.inst().questcreatorCommandScoreboard, PermissionQC.inst().questcreatorCommandScoreboardOthers, TextQC.commandDescriptionQuestcreatorScoreboard, ConfigQC.commandsAliasesScoreboard, false);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		// The message is chosen after toggling: a scoreboard that was off is switched on, so the
		// on message is sent.
		ToggleSetting.SCOREBOARD.toggle(user);
		(user.isScoreboardToggle() ? TextQC.messageCommandQuestcreatorScoreboardToggleOn : TextQC.messageCommandQuestcreatorScoreboardToggleOff).send(target, call.getSender(), parameterSilent.has(call));
	}

}
