/*
 * Command that flips a user's boss bar toggle and sends a message naming the new state. The base
 * class takes the self and others permissions, the description and the aliases, and perform
 * receives the target and its user data.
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

public final class QuestcreatorBossbar extends AbstractUserManipulationCommand {

	/**
	 * Optional silent flag with the aliases silent and s. It needs its own permission, and its
	 * presence is forwarded to send.
	 */
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorBossbar() {
		super(PermissionQC.inst().questcreatorCommandBossbar, PermissionQC.inst().questcreatorCommandBossbarOthers, TextQC.commandDescriptionQuestcreatorBossbar, ConfigQC.commandsAliasesBossbar, false);
	}

	/**
	 * The toggle runs first and the message is then read from isBossbarToggle. For example, a bar
	 * that was off becomes on, and the toggle-on text is sent.
	 */
	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		// toggle
		ToggleSetting.BOSSBAR.toggle(user);
		// message
		(user.isBossbarToggle() ? TextQC.messageCommandQuestcreatorBossbarToggleOn : TextQC.messageCommandQuestcreatorBossbarToggleOff).send(target, call.getSender(), parameterSilent.has(call));
	}

}
