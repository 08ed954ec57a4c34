package com.calnorex.gcore.lib.element.type.list;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * Item matches (an item to match and how many), one per key.
 */
public class ElementItemMatchList extends ContainerElement {

	private final boolean allowAmount;

	/**
	 * @param allowAmount true if each match has an amount
	 */
	public ElementItemMatchList(Element parent, String id, Need need, boolean allowAmount, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.allowAmount = allowAmount;
	}

	public boolean isAllowAmount() {
		return allowAmount;
	}

}
