package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import org.bukkit.entity.Horse;

/**
 * Some horse colors (WHITE, BROWN...), by name, one per line.
 */
public class ElementHorseColorList extends ElementEnumList<Horse.Color> {

	public ElementHorseColorList(Element parent, String id, Need need, Text editorDescription) {
		super(Horse.Color.class, parent, id, need, editorDescription);
	}

}
