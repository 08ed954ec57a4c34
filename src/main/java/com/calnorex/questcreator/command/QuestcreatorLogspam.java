/*
 * Defines a subcommand that flips a per-player setting through WorkerQC for one required target
 * player, then tells the command sender which of two messages applies.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentPlayer;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;

import org.bukkit.entity.Player;

public final class QuestcreatorLogspam extends Subcommand {
	
	/**
	 * Declared as REQUIRED, so perform reads the target without checking for its absence.
	 */
	private ArgumentPlayer argumentTarget = addArgumentPlayer(NeedType.REQUIRED, false, null, TextGeneric.commandParameterUsageTarget, true);

	public QuestcreatorLogspam() {
		super(false, PermissionQC.inst().questcreatorCommandLogspam, TextQC.commandDescriptionQuestcreatorLogspam, ConfigQC.commandsAliasesLogspam);
	}
	
	@Override
	public void perform(CommandCall call) {
		Player target = argumentTarget.get(call);
		// A true result selects the "on" message, and false selects the "off" message; either one
		// gets {player} replaced with the target's name.
		boolean toggled = WorkerQC.inst().toggleLogSpam(target);
		(toggled ? TextQC.messageCommandQuestcreatorLogspamToggleOn : TextQC.messageCommandQuestcreatorLogspamToggleOff).replace("{player}", () -> target.getName()).send(call.getSender());
	}

}
