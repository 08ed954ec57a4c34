package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import org.bukkit.DyeColor;

/**
 * Some dye colors (RED, BLUE...), by name, one per line.
 */
public class ElementDyeColorList extends ElementEnumList<DyeColor> {

	public ElementDyeColorList(Element parent, String id, Need need, Text editorDescription) {
		// The keys are DyeColor names, in any case.
		super(DyeColor.class, parent, id, need, editorDescription);
	}

}
