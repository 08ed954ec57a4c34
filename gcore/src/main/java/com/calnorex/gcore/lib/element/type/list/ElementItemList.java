package com.calnorex.gcore.lib.element.type.list;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.string.Text;

/**
 * Items, one per key, built or matched as the mode says.
 */
public class ElementItemList extends ContainerElement {

	private final ElementItemMode mode;

	public ElementItemList(Element parent, String id, Need need, ElementItemMode mode, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.mode = mode;
	}

	public ElementItemMode getMode() {
		return mode;
	}

}
