/*
 * Configuration element whose value is one of the GUIType inventory kinds, shown in the editor
 * with a chest icon.
 */
package com.calnorex.gcore.lib.gui.struct;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

/**
 * The type of a GUI's inventory (CHEST_6_ROW, HOPPER...).
 */
public class ElementGUIType extends ElementEnum<GUIType> {

	public ElementGUIType(Element parent, String id, Need need, Text editorDescription) {
		// GUIType.class is passed alongside the generic type so the parent enum element works on
		// GUIType's constants.
		super(GUIType.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

}
