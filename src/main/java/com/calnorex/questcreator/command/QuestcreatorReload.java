/*
 * Asks the plugin to reload and reports the outcome to whoever ran the command.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGCore;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;

public final class QuestcreatorReload extends Subcommand {

	public QuestcreatorReload() {
		super(false, PermissionQC.inst().questcreatorAdmin, TextQC.commandDescriptionQuestcreatorReload, ConfigQC.commandsAliasesReload);
	}

	@Override
	public void perform(CommandCall call) {
		// A second call while a reload is running is dropped without any reply to the sender.
		if (QuestCreator.inst().isReloading()) {
			return;
		}
		// reload
		if (!QuestCreator.inst().reload(() -> {
			TextGCore.messagePluginReloaded.replace("{plugin}", QuestCreator.inst()::getName).send(call);
		})) {
			TextGCore.messagePluginManipulateError.replace("{plugin}", QuestCreator.inst()::getName).send(call);
		}
	}
	
}
