package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import org.bukkit.entity.Horse;

/**
 * Some horse styles (WHITE_DOTS, NONE...), by name, one per line.
 */
public class ElementHorseStyleList extends ElementEnumList<Horse.Style> {

	public ElementHorseStyleList(Element parent, String id, Need need, Text editorDescription) {
		super(Horse.Style.class, parent, id, need, editorDescription);
	}

}
