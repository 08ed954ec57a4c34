package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * A location relative to another (offsets).
 */
public class ElementRelativeLocation extends ContainerElement {

	public ElementRelativeLocation(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
