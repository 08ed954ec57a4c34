package com.calnorex.gcore.lib.element.type.map;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * Strings by key.
 */
public class ElementStringMap extends ContainerElement {

	public ElementStringMap(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
