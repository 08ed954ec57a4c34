package com.calnorex.gcore.lib.element.type.list;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementItemCheck;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemReference;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Item matches, one section per key, parsed into ItemMatch:
 * <pre>
 * items:
 *   a:
 *     item: {type: DIAMOND, name: "&bGem"}  # the reference item (an item to match)
 *     goal: 3                               # how many (only when the list allows amounts), 1 by default
 *     check: ExactSame                      # how items are compared (ItemCheck), ExactSame by default
 * </pre>
 */
public class ElementItemMatchList extends ListElement<ElementItemMatchList.ElementItemMatch> implements ParseableElement<List<ItemMatch>> {

	private final boolean allowAmount;

	/**
	 * @param allowAmount true if each match has an amount (its goal)
	 */
	public ElementItemMatchList(Element parent, String id, Need need, boolean allowAmount, Text editorDescription) {
		super("item match", parent, id, need, editorDescription);
		this.allowAmount = allowAmount;
	}

	@Override
	public ElementItemMatch createElement(String elementId) {
		// Matches are created optional, but parsing one still fails when its item is missing.
		return new ElementItemMatch(this, elementId, Need.optional(), allowAmount, null);
	}

	@Override
	public List<ItemMatch> parseNoCatch(Replacer replacer) throws ParsingError {
		List<ItemMatch> matches = new ArrayList<>();
		for (ElementItemMatch element : values()) {
			// Matches are parsed in key order, and one ParsingError stops the whole list.
			matches.add(element.parseNoCatch(replacer));
		}
		return matches;
	}

	// ----- match
	/**
	 * One item match.
	 */
	public static class ElementItemMatch extends ContainerElement implements ParseableElement<ItemMatch> {

		private final ElementItem item;
		private final ElementInteger goal;
		private final ElementItemCheck check;

		public ElementItemMatch(Element parent, String id, Need need, boolean allowAmount, Text editorDescription) {
			super(parent, id, need, editorDescription);
			// The reference item is read in MATCH mode.
			this.item = addItem("item", Need.required(), ElementItemMode.MATCH, null);
			// When the list allows no amounts, no goal element is added at all, so a "goal" key is
			// neither read nor shown and the goal is always 1.
			this.goal = allowAmount ? addInteger("goal", Need.optional(1), 1, null) : null;
			this.check = addItemCheck("check", Need.optional(ItemCheck.ExactSame), null);
		}

		/** @return the goal element, or null if the list doesn't allow amounts */
		public ElementInteger getGoal() {
			return goal;
		}

		@Override
		public ItemMatch parseNoCatch(Replacer replacer) throws ParsingError {
			ItemStack reference = item.parseNoCatch(replacer);
			if (reference == null) {
				throw new ParsingError(item, "missing item");
			}
			// The match id is the entry's key, which lets callers find the match that a progress
			// or result belongs to.
			return new ItemMatch(getId(), ItemReference.of(reference), goal == null ? 1 : goal.parseNoCatch(replacer), check.parseNoCatch(replacer));
		}

		@Override
		public Mat editorIconType() {
			// The editor shows the reference item's own icon.
			return item.editorIconType();
		}

	}

}
