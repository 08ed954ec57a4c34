/*
 * Edits the global variables held in ConfigQC.globalVariables. Each variable becomes an item: a
 * left click edits its value through chat, and a control-drop deletes it. A persistent item
 * creates new variables from a chat-entered id. Every change updates the in-memory map first, then
 * writes the same key to global_variables.yml and saves, then reopens or refills the GUI.
 */
package com.calnorex.questcreator.lib.gui.editor;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.ClickCall.ClickType;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;

import org.bukkit.inventory.ItemStack;

public class EditorGlobalVariablesGUI extends EditorGUI {

	public EditorGlobalVariablesGUI(ClickCall fromCall) {
		super(QuestCreator.inst(), TextEditorQC.editorGlobalVariablesTitle.parseLine(), fromCall);
	}

	@Override
	protected boolean doFill() {
		// Starts at -1 so the pre-increment below gives slot 0 to the first variable, then 1, 2
		// and so on in the map's iteration order.
		int index = -1;
		for (String variable : ConfigQC.globalVariables.keySet()) {
			// item
			ItemStack icon = ItemUtils.createItem(CommonMats.REDSTONE, "§a" + variable, TextEditorQC.editorGlobalVariableElementLore.replace("{current}", () -> ConfigQC.globalVariables.get(variable)).parseLines());
			String elementId = "element_" + variable;
			setRegularItem(new GUIItem(elementId, ++index, icon, call -> {
				if (call.getType().equals(ClickType.LEFT)) {
					// The player is offered the current value to edit. On submit the map, then the
					// file, is updated; on cancel the GUI just reopens unchanged.
					WorkerGCore.inst().awaitChatWithSuggestedValue(call.getClicker(), TextEditorGeneric.messageElementBasicEditSuggestCurrent, ConfigQC.globalVariables.get(variable), value -> {
						ConfigQC.globalVariables.put(variable, value);

						// save
						YMLConfiguration config = QuestCreator.inst().loadConfigurationFile("global_variables.yml");
						config.write(variable, value);
						config.save();

						call.reopenGUI();
					}, () -> {
						call.reopenGUI();
					});
				} else if (call.getType().equals(ClickType.CONTROL_DROP)) {
					// Removed from the map, which is what this method iterates, so the refill no
					// longer shows the variable.
					ConfigQC.globalVariables.remove(variable);

					// save
					YMLConfiguration config = QuestCreator.inst().loadConfigurationFile("global_variables.yml");
					config.write(variable, null);
					config.save();

					refill();
				}
			}));
		}

		// add new element item
		setPersistentItem(new GUIItem("new_element", 50, ItemUtils.createItem(CommonMats.BLAZE_ROD, TextEditorGeneric.controlAddElementName.parseLine(), null), call -> {
			if (call.getType().equals(ClickType.LEFT)) {
				WorkerGCore.inst().awaitChat(call.getClicker(), TextEditorGeneric.messageElementCreateEnterId, raw -> {
					// For example, " My_Var " becomes "my_var". The check below strips
					// underscores, so "myvar" passes, while "my-var" is rejected.
					String id = raw.toLowerCase().trim();

					if (!StringUtils.isAlphanumeric(id.replace("_", ""))) {
						TextEditorGeneric.messageElementCreateInvalidId.replace("{value}", () -> id).send(call.getClicker());
						call.reopenGUI();
					} else if (ConfigQC.globalVariables.containsKey(id)) {
						TextEditorGeneric.messageElementCreateAlreadyExists.replace("{value}", () -> id).send(call.getClicker());
						call.reopenGUI();
					} else {
						// A new variable starts with the literal value "value" in both the map and
						// the file.
						ConfigQC.globalVariables.put(id, "value");

						// save
						YMLConfiguration config = QuestCreator.inst().loadConfigurationFile("global_variables.yml");
						config.write(id, "value");
						config.save();

						call.reopenGUI();
					}
				}, () -> {
					call.reopenGUI();
				});
			}
		}));

		// done
		return super.doFill();
	}

}
