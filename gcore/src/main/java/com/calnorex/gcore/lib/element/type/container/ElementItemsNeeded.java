package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * Items a player must have for an action.
 */
public class ElementItemsNeeded extends ContainerElement {

	public ElementItemsNeeded(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
