/*
 * Opens one of the quest editor GUIs for the player who sends it. The fixed "variables" word opens
 * the global-variables editor. Otherwise an optional Editor enum value opens that specific editor.
 * With no arguments, the main editor opens.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentEnum;
import com.calnorex.gcore.lib.command.argument.ArgumentFixed;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.lib.gui.editor.Editor;
import com.calnorex.questcreator.lib.gui.editor.EditorGlobalVariablesGUI;
import com.calnorex.questcreator.lib.gui.editor.EditorMainGUI;

public class QuestcreatorEdit extends Subcommand {

	/**
	 * Checked first, so "variables" or "var" wins over the enum argument.
	 */
	private ArgumentFixed specificGlobalVariables = addArgumentFixed(NeedType.OPTIONAL, false, null, "variables", "var");
	private ArgumentEnum<Editor> specific = addArgumentEnum(NeedType.OPTIONAL, false, null, TextGeneric.commandParameterUsageSpecificEditor, Editor.class);

	public QuestcreatorEdit() {
		super(true, PermissionQC.inst().questcreatorCommandEdit, TextQC.commandDescriptionQuestcreatorEdit, ConfigQC.commandsAliasesEdit);
	}

	@Override
	public void perform(CommandCall call) {
		// specific variables gui
		if (specificGlobalVariables.has(call)) {
			new EditorGlobalVariablesGUI(null).openFor(call.getSenderPlayer(), null);
		// specific or main editor
		} else {
			Editor spec = specific.get(call);
			// specific editor
			if (spec != null) {
				// Editor.open takes a click context, so a left-click ClickCall is built from the
				// sender.
				spec.open(new ClickCall(call.getSenderPlayer(), ClickCall.ClickType.LEFT, null, -1, -1));
			// main editor
			} else {
				new EditorMainGUI().openFor(call.getSenderPlayer(), null);
			}
		}
	}

}
