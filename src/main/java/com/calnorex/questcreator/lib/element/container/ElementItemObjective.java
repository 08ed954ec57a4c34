/*
 * Describes a configurable item objective: an optional single item, an optional item list, a
 * comparison mode, a goal amount, a take flag and, if enabled, an initial progression value. The
 * constructor registers these children, and the two flags decide whether the list and initial
 * progression exist at all. match() reads the item, list and check children to test one player
 * item, and the editor methods summarize the goal and single item for display.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementItemCheck;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.element.type.list.ElementItemList;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemReference;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class ElementItemObjective extends ContainerElement {

	private ElementItem item;
	private ElementItemList items;
	private ElementItemCheck check;
	private ElementDouble goal;
	private ElementBoolean take;
	
	// null unless allowed in the constructor
	private ElementDouble initialProgression;

	public ElementItemObjective(Element parent, String id, boolean allowInitialProgression, boolean allowMultipleItems, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		item = addItem("item", Need.optional(), ElementItemMode.MATCH, TextEditorQC.descriptionObjectTypeGenericItemObjectiveItem);
		// Left null when multiple items are not allowed, so every use of _getItems() must
		// null-check first, as match() does.
		items = !allowMultipleItems ? null : addItemList("items", Need.optional(), ElementItemMode.MATCH, TextEditorQC.descriptionObjectTypeGenericItemObjectiveItems);
		check = addItemCheck("check", Need.optional(ItemCheck.ExactSame), TextEditorQC.descriptionObjectTypeGenericItemObjectiveCheck);
		// Bounded from 1 to Double.MAX_VALUE, with 1 as the default, so a valid goal is never zero
		// or negative.
		goal = addDouble("goal", Need.optional(1d), 1d, Double.MAX_VALUE, TextEditorQC.descriptionObjectTypeGenericItemObjectiveGoal);
		take = addBoolean("take", Need.optional(false), TextEditorQC.descriptionObjectTypeGenericItemObjectiveTake);
		initialProgression = !allowInitialProgression ? null : addDouble("initial_progression", Need.optional(0d), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	public ElementItem _getItem() {
		return item;
	}

	public ElementItemList _getItems() {
		return items;
	}

	public ElementItemCheck getCheck() {
		return check;
	}

	public ElementDouble getGoal() {
		return goal;
	}

	public ElementDouble getInitialProgression() {
		return initialProgression;
	}

	public ElementBoolean getTake() {
		return take;
	}

	/**
	 * @param playerItem the player's item to check
	 * @param replacer the replacer
	 * @return true if no item is required or if a required item matches playerItem, false if not
	 */
	public boolean match(ItemStack playerItem, Replacer replacer) {
		// The list only counts when it exists, is set and holds at least one entry; an empty list
		// behaves like no list at all.
		boolean containsItem = _getItem().readContains();
		boolean containsItems = _getItems() != null && _getItems().readContains() && !_getItems().isEmpty();
		// With neither the item nor a usable list set, the objective accepts any item and the
		// method falls through to true.
		if (containsItem || containsItems) {
			// The same comparison mode applies to the single item and to each list entry, falling
			// back to ExactSame when the check does not parse.
			ItemCheck check = getCheck().parse(replacer).orElse(ItemCheck.ExactSame);
			// The single item is tried first; the list is tested only when that fails, and any one
			// matching list entry is enough.
			if (containsItem && ItemUtils.match(playerItem, ItemReference.of(_getItem(), replacer), check)) {
				return true;
			} else if (containsItems && _getItems().values().stream().anyMatch(refIt -> ItemUtils.match(playerItem, ItemReference.of(refIt, replacer), check))) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public Mat editorIconType() {
		return item.editorIconType();
	}

	@Override
	public List<String> editorCurrentValue() {
		// Shows only the goal and the single item, not the list. With no goal the text starts from
		// 1, and with no item it ends with "(any)", giving "1x (any)" for an empty objective once
		// the goal is rounded to zero decimals.
		return CollectionUtils.asList(NumberUtils.round(goal.parseGeneric().orElse(1d), 0) + "x " + item.parseGeneric().ifPresentMap(it -> ItemUtils.describeSingleLine(it)).orElse("(any)"));
	}

}
