/*
 * Confirms a pending prompt by id. It walks the server-action waiting-prompt entries and, on the
 * first value equal to the argument ignoring case, logs the confirmation and removes that one
 * entry.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentString;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;

public final class QuestcreatorPrompt extends Subcommand {

	// ------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------

	private ArgumentString argumentId = addArgumentString(NeedType.REQUIRED, true, null, null);

	// ------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------

	public QuestcreatorPrompt() {
		super(true, null, null, CollectionUtils.asList("prompt"));
	}

	// ------------------------------------------------------------
	// Implementation
	// ------------------------------------------------------------

	@Override
	public void perform(CommandCall call) {
		// The id is required, so it is present whenever perform runs.
		String id = argumentId.get(call);

		QuestObjectTypes.inst().SERVER_ACTIONS.waitingPrompt.iterate((progression, value, iterator) -> {
			if (value.equalsIgnoreCase(id)) {
				WorkerQC.inst().logSpam(null, null, call.getSenderPlayer(), () -> ">>>> confirmed prompt " + id);
				// Removal comes before stop so the matched entry is dropped; stopping afterwards
				// leaves any other entries with the same value in place.
				iterator.remove();
				iterator.stop();
			}
		});
	}

}
