/*
 * Builds the root editor menu with one persistent button per Editor constant, at that constant's
 * slot, plus a fixed button at slot 41 that opens the global variables editor.
 */
package com.calnorex.questcreator.lib.gui.editor;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;

public class EditorMainGUI extends EditorGUI {

	public EditorMainGUI() {
		// A null parent call makes this the top-level menu.
		super(QuestCreator.inst(), TextEditorQC.editorMainTitle.parseLine(), null);
	}

	@Override
	protected boolean doFill() {
		// editors
		for (Editor editor : Editor.values()) {
			// Each constant's shared icon is used directly, and clicks go to its reflective
			// opener.
			setPersistentItem(new GUIItem("editor_" + editor.name(), editor.getSlot(), editor.getIcon(), call -> editor.open(call)));
		}
		// variables
		setPersistentItem(new GUIItem("editor_global_variables", 41, ItemUtils.createItem(CommonMats.REDSTONE, TextEditorQC.editorGlobalVariablesIconName.parseLine(), null), call -> new EditorGlobalVariablesGUI(call).openFor(call.getClicker(), call)));
		// Unlike EditorGlobalVariablesGUI, this does not call super.doFill.
		return true;
	}
	
}
