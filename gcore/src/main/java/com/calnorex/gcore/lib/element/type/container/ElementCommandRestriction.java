package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * Commands that players of a quest may not use (whitelist / blacklist).
 */
public class ElementCommandRestriction extends ContainerElement {

	public ElementCommandRestriction(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
