/*
 * Reads one ClickCall.ClickType constant by its name, ignoring case; the choices are all constants
 * of that enum, resolved through ElementEnum.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.string.Text;

/**
 * A click in a GUI (LEFT, RIGHT, SHIFT_LEFT...).
 */
public class ElementClickType extends ElementEnum<ClickCall.ClickType> {

	public ElementClickType(Element parent, String id, Need need, Text editorDescription) {
		super(ClickCall.ClickType.class, parent, id, need, editorDescription);
	}

}
