/*
 * Command that flips a user's action bar toggle and reports the resulting state. The self and
 * others permissions, the description and the aliases go to the user manipulation base, and
 * perform receives the resolved target with its user data.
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

public final class QuestcreatorActionbar extends AbstractUserManipulationCommand {

	/**
	 * Optional flag named silent or s, guarded by its own permission. Whether it is present is
	 * passed as the last argument of send.
	 */
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorActionbar() {
		super(PermissionQC.inst().questcreatorCommandActionbar, PermissionQC.inst().questcreatorCommandActionbarOthers, TextQC.commandDescriptionQuestcreatorActionbar, ConfigQC.commandsAliasesActionbar, false);
	}

	/**
	 * The message is chosen after toggling, so it reflects the new value. A user whose bar was on
	 * ends with it off and gets the toggle-off message.
	 */
	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		// toggle
		ToggleSetting.ACTIONBAR.toggle(user);
		// message
		(user.isActionbarToggle() ? TextQC.messageCommandQuestcreatorActionbarToggleOn : TextQC.messageCommandQuestcreatorActionbarToggleOff).send(target, call.getSender(), parameterSilent.has(call));
	}

}
