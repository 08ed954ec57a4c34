/*
 * Lists every configured quest model to the sender, one line per model with its id and display
 * name, after a header, or sends a single empty message when there are none.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;

public final class QuestcreatorList extends Subcommand {

	public QuestcreatorList() {
		super(false, PermissionQC.inst().questcreatorCommandList, TextQC.commandDescriptionQuestcreatorList, ConfigQC.commandsAliasesList);
	}

	@Override
	public void perform(CommandCall call) {
		// empty
		if (ConfigQC.models.isEmpty()) {
			TextQC.messageCommandQuestcreatorListEmpty.send(call);
		}
		// list
		else {
			TextQC.messageCommandQuestcreatorListHeader.send(call);
			// Each display name is parsed with a replacer built from the sender's player, so
			// placeholders resolve for whoever runs the command.
			ConfigQC.models.values().forEach(model -> TextQC.messageCommandQuestcreatorListElement
					.replace("{id}", () -> model.getId())
					.replace("{name}", () -> model.getDisplayName().parse(Replacer.justPlayer(call.getSenderPlayer())))
					.send(call));
		}
	}

}
