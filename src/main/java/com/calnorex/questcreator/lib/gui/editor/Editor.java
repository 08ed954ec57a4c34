/*
 * Defines the editor sections shown in the main editor menu, one constant per section. Each
 * constant builds its icon and an opener once. At click time the opener reads a static field of
 * ConfigQC by name through reflection, casts it to ElementsContainer, and asks it for an editor
 * GUI with the section title. EditorMainGUI places each icon at its slot and calls open on click.
 */
package com.calnorex.questcreator.lib.gui.editor;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;

import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public enum Editor {

	/**
	 * Slots are inventory positions and all eleven constants use distinct ones. The last argument
	 * must be the exact name of a static ElementsContainer field on ConfigQC, or opening fails and
	 * is only logged.
	 */
	MODELS				(10, CommonMats.DIAMOND_PICKAXE, TextEditorQC.editorModelsIconName, TextEditorQC.editorModelsTitle, "models"),
	GROUPS				(11, CommonMats.ENDER_CHEST, TextEditorQC.editorGroupsIconName, TextEditorQC.editorGroupsTitle, "groups"),
	STATES				(12, CommonMats.COMMAND_BLOCK, TextEditorQC.editorGlobalStatesIconName, TextEditorQC.editorGlobalStatesTitle, "states"),
	ACTIVATORS			(16, CommonMats.REDSTONE, TextEditorQC.editorActivatorsIconName, TextEditorQC.editorActivatorsTitle, "activators"),
	POOLS				(25, CommonMats.COMMAND_BLOCK, TextEditorQC.editorPoolsIconName, TextEditorQC.editorPoolsTitle, "pools"),
	GUIS				(34, CommonMats.CHEST, TextEditorQC.editorGUIsIconName, TextEditorQC.editorGUIsTitle, "guis"),
	GUI_ITEMS			(43, CommonMats.APPLE, TextEditorQC.editorGlobalGUIItemsIconName, TextEditorQC.editorGlobalGUIItemsTitle, "globalGuiItems"),

	CONDITIONS			(37, CommonMats.COMPARATOR, TextEditorQC.editorGlobalConditionsIconName, TextEditorQC.editorGlobalConditionsTitle, "globalConditions"),
	OBJECTS				(38, CommonMats.DIAMOND_SWORD, TextEditorQC.editorGlobalObjectsIconName, TextEditorQC.editorGlobalObjectsTitle, "globalQuestObjects"),
	BRANCHES			(39, CommonMats.REPEATER, TextEditorQC.editorGlobalBranchesIconName, TextEditorQC.editorGlobalBranchesTitle, "globalBranches"),
	TIME_FRAMES			(40, CommonMats.CLOCK, TextEditorQC.editorGlobalTimeFramesIconName, TextEditorQC.editorGlobalTimeFramesTitle, "globalTimeFrames");

	private int slot;
	private ItemStack icon;
	/**
	 * Built in the constructor, capturing this constant's title and field name, so open needs
	 * nothing but the click.
	 */
	private Consumer<ClickCall> opener;

	Editor(int slot, Mat icon, Text iconName, Text title, String containerFieldName) {
		this.slot = slot;
		// The icon name is parsed once, when the enum initializes, and the same ItemStack instance
		// is returned by every getIcon call.
		this.icon = ItemUtils.addAllFlags(ItemUtils.createItem(icon, iconName.parseLine(), null));
		this.opener = call -> {
			try {
				// Passing null to retrieve reads a static field. The lookup runs on every click,
				// so a field that has since been reassigned is picked up.
				ElementsContainer cont = (ElementsContainer) Reflection.getField("com.calnorex.questcreator.ConfigQC", containerFieldName).retrieve(null).get();
				EditorGUI gui = cont.editorGUI(QuestCreator.inst(), title.parseLine(), call);
				// editorGUI may return null, in which case the click does nothing.
				if (gui != null) gui.openFor(call.getClicker(), call);
			} catch (Throwable t) {
				QuestCreator.inst().getMainLogger().error("Couldn't open editor " + name(), t);
			}
		};
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getIcon() {
		return icon;
	}

	public void open(ClickCall call) {
		opener.accept(call);
	}

}
