/*
 * Opens a menu for a player: the active-quests GUI when the active parameter is given, otherwise
 * the GUI named by the GUI argument. If neither is given, it sends a missing-argument message
 * built from both arguments' usage.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentPlayer;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.command.ArgumentGUIQC;
import com.calnorex.questcreator.lib.gui.ActiveQuestsGUIInstance;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;

import org.bukkit.entity.Player;

public class QuestcreatorMenu extends Subcommand {

	private ArgumentPlayer argumentTarget = addArgumentPlayer(NeedType.OPTIONAL, false, PermissionQC.inst().questcreatorCommandMenuOthers, TextGeneric.commandParameterUsageTarget, true);
	private ArgumentGUIQC argumentGUI = addArgument(new ArgumentGUIQC(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageGUI));
	/**
	 * Checked before the GUI argument in perform, so it wins when both are present.
	 */
	private Parameter active = addParameter(true, PermissionQC.inst().questcreatorCommandMenuActive, "active", "act");

	public QuestcreatorMenu() {
		super(false, PermissionQC.inst().questcreatorCommandMenu, TextQC.commandDescriptionQuestcreatorMenu, ConfigQC.commandsAliasesMenu);
	}

	@Override
	public void perform(CommandCall call) {
		Player target = argumentTarget.get(call);
		// Nothing is sent when no target resolves.
		if (target == null) {
			return;
		}
		// open active
		if (active.has(call)) {
			// The active-quests GUI needs the target's cached user, so it opens inside forCached.
			UserQC.forCached(target, user -> new ActiveQuestsGUIInstance(user, Replacer.of(target)).openFor(target, null));
		}
		// open custom
		else if (argumentGUI.has(call)) {
			ElementGUIQC gui = argumentGUI.get(call);
			// A custom GUI is built for the target, so its placeholders resolve against that
			// player, not the sender.
			gui.build(Replacer.justPlayer(target)).openFor(target, null);
		}
		// missing argument
		else {
			// Reached only when neither the active parameter nor a GUI argument was given.
			TextGeneric.messageCommandMissingArgumentFound
					.replace("{argument}", () -> argumentGUI.getUsage().parseLines())
					.replace("{found}", () -> StringUtils.toTextString(", ", argumentTarget.getUsage().parseLine()))
					.send(call.getSender());
		}
	}

}
