/*
 * Reads a keyed section of items and parses it into a list of ItemStacks, one for each entry that
 * yields an item. Every entry is an ElementItem built with this list's mode, so the whole list
 * builds or matches items in the same way.
 */
package com.calnorex.gcore.lib.element.type.list;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Items, one per key ("items: {a: {type: DIAMOND, amount: 3}, b: EMERALD}"), built or matched as the mode says; parsed
 * into the list of their ItemStacks.
 */
public class ElementItemList extends ListElement<ElementItem> implements ParseableElement<List<ItemStack>> {

	/**
	 * Passed unchanged to each entry that createElement makes.
	 */
	private final ElementItemMode mode;

	public ElementItemList(Element parent, String id, Need need, ElementItemMode mode, Text editorDescription) {
		super("item", parent, id, need, editorDescription);
		this.mode = mode;
	}

	@Override
	public ElementItem createElement(String elementId) {
		return new ElementItem(this, elementId, Need.required(), mode, null);
	}

	@Override
	public List<ItemStack> parseNoCatch(Replacer replacer) throws ParsingError {
		List<ItemStack> items = new ArrayList<>();
		for (ElementItem element : values()) {
			ItemStack item = element.parseNoCatch(replacer);
			// Entries that parse to null are dropped, so the result can hold fewer items than the
			// section has keys.
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

}
