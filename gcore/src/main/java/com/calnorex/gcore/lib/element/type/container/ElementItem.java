package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;

import com.calnorex.gcore.lib.string.Text;

/**
 * An item (type, amount, name, lore...), built or matched as its mode says.
 */
public class ElementItem extends ContainerElement {

	private final ElementItemMode mode;

	public ElementItem(Element parent, String id, Need need, ElementItemMode mode, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.mode = mode;
	}

	public ElementItemMode getMode() {
		return mode;
	}

}
