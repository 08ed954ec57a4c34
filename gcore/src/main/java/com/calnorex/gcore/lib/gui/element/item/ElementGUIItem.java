package com.calnorex.gcore.lib.gui.element.item;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

/**
 * The GUI item element under its other name: all its members are in
 * {@link com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem}, which callers may name directly.
 */
public class ElementGUIItem extends com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem {

	public ElementGUIItem(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
