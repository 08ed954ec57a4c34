package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import org.bukkit.entity.EntityType;

/**
 * Some entity types (ZOMBIE, COW...), by name, one per line.
 */
public class ElementEntityTypeList extends ElementEnumList<EntityType> {

	public ElementEntityTypeList(Element parent, String id, Need need, Text editorDescription) {
		// The keys are EntityType names, in any case.
		super(EntityType.class, parent, id, need, editorDescription);
	}

}
