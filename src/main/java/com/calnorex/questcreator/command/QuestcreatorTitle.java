/*
 * Flips a user's title toggle setting and reports the result, with the base class supplying the
 * permissions for self and others, the description and the aliases. The message is chosen only
 * after the toggle, so it shows the new state.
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

public final class QuestcreatorTitle extends AbstractUserManipulationCommand {

	public QuestcreatorTitle() {
		super(PermissionQC.inst().questcreatorCommandTitle, PermissionQC.inst().questcreatorCommandTitleOthers, TextQC.commandDescriptionQuestcreatorTitle, ConfigQC.commandsAliasesTitle, false);
	}

	/**
	 * Optional flag named "silent" or "s" that needs its own permission; whether the call includes
	 * it is passed to the message's send.
	 */
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	// ----- ----- execution ----- ----- //

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		// This must run before the display line, which reads isTitleToggle to pick the on or off
		// message.
		ToggleSetting.TITLE.toggle(user);

		// display
		(user.isTitleToggle() ? TextQC.messageCommandQuestcreatorTitleToggleOn : TextQC.messageCommandQuestcreatorTitleToggleOff).send(target, call.getSender(), parameterSilent.has(call));
	}

}
