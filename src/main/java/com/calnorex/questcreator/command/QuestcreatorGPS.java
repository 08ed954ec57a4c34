/*
 * Command that flips a user's GPS setting and then sends an on or off message for the new state to
 * the target and the sender, passing along whether the optional silent parameter was given.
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

public final class QuestcreatorGPS extends AbstractUserManipulationCommand {
	
	// arguments
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorGPS() {
		// Separate permission nodes are given for toggling one's own GPS and toggling another
		// player's.
		super(PermissionQC.inst().questcreatorCommandGPS, PermissionQC.inst().questcreatorCommandGPSOthers, TextQC.commandDescriptionQuestcreatorGPS, ConfigQC.commandsAliasesGPS, false);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		// The toggle must run before the check below, because the message is chosen from the state
		// after the change.
		ToggleSetting.GPS.toggle(user);

		(user.isGPSToggle() ? TextQC.messageCommandQuestcreatorGPSToggleOn : TextQC.messageCommandQuestcreatorGPSToggleOff)
				.send(target, call.getSender(), parameterSilent.has(call));
	}

}
