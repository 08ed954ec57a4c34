package com.calnorex.gcore.lib.gui.element.item.element;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

/**
 * The GUI item element under its other name: all its members are in
 * {@link com.calnorex.gcore.lib.gui.element.item.ElementGUIItem}, which callers may name directly. The core library
 * creates its GUI items as this class, so that the types overriding the members taking this name apply to them too.
 */
public class ElementGUIItem extends com.calnorex.gcore.lib.gui.element.item.ElementGUIItem {

	public ElementGUIItem(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
