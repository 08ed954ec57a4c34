package com.calnorex.gcore.lib.block;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * Block states, one per key.
 */
public class ElementBlockStateList extends ContainerElement {

	public ElementBlockStateList(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
