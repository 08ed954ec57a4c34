/*
 * Describes one selectable choice in a divergence GUI as a container of editable child elements.
 * The children are the slot it occupies, the item shown normally, optional items for the redo and
 * unavailable states, an optional completion cap, optional conditions and a required goto.
 * TypeDivergeGUI reads these children through the getters when it fills the GUI, checks the
 * conditions on a click and parses the goto to continue the branch. The editor summary shows the
 * item, the condition count and the goto.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.gui;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.goto_.ElementGoto;

import java.util.List;

public class ElementDivergenceGUI extends ContainerElement {

	/**
	 * Inventory slot of the entry, with 0 and 54 passed as its limits; TypeDivergeGUI uses -1 when
	 * it doesn't parse.
	 */
	private ElementInteger slot = addInteger("slot", Need.required(), 0, 54, TextEditorQC.descriptionDivergenceGUISlot);
	private ElementItem item = addItem("item", Need.required(), ElementItemMode.BUILDABLE, TextEditorQC.descriptionDivergenceGUIItem);
	/**
	 * Shown instead of item when the choice is in the redo state; if it doesn't parse, the plain
	 * item is used.
	 */
	private ElementItem redoItem = addItem("redo_item", Need.optional(), ElementItemMode.BUILDABLE, TextEditorQC.descriptionDivergenceGUIRedoItem);
	/**
	 * Shown when the choice is unavailable; if it doesn't parse, no item is placed for that
	 * choice.
	 */
	private ElementItem unavailableItem = addItem("unavailable_item", Need.optional(), ElementItemMode.BUILDABLE, TextEditorQC.descriptionDivergenceGUIUnavailableItem);
	private ElementInteger maxCompletions = addInteger("max_completions", Need.optional(), 0, TextEditorQC.descriptionDivergenceGUIMaxCompletions);
	private ElementConditions conditions = add(new ElementConditions(this, "conditions", Need.optional(), TextEditorQC.descriptionDivergenceGUIConditions));
	private ElementGoto goto_ = add(new ElementGoto(this, "goto", Need.required(), TextEditorQC.descriptionDivergenceGUIGoto));

	public ElementDivergenceGUI(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementInteger getSlot() {
		return slot;
	}

	public ElementItem getItem() {
		return item;
	}

	public ElementItem getRedoItem() {
		return redoItem;
	}

	public ElementItem getUnavailableItem() {
		return unavailableItem;
	}

	public ElementInteger getMaxCompletions() {
		return maxCompletions;
	}

	public ElementConditions getConditions() {
		return conditions;
	}

	public ElementGoto getGoto() {
		return goto_;
	}

	@Override
	public List<String> editorCurrentValue() {
		// Starts with a one-line description of the parsed item, or "/" when it doesn't parse, so
		// the summary always has at least one line.
		List<String> result = CollectionUtils.asList(item.parseGeneric().ifPresentMap(item -> ItemUtils.describeSingleLine(item)).orElse("/"));
		// The condition count line is only added when there is at least one condition.
		if (conditions.getConditions().size() != 0) {
			result.add(StringUtils.pluralizeAmountDesc("condition", conditions.getConditions().size()));
		}
		// Added only if the goto parses, as "goto", its type name and its arguments joined by
		// single spaces.
		goto_.parseGeneric().ifPresentDo(goto_ -> result.add("goto " + goto_.getType().name() + " " + StringUtils.toTextString(" ", goto_.getArguments())));
		return result;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

}
