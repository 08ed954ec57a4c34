/*
 * Selects a quest object type from the QuestObjectTypes registry for a typed element.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.object.type.QuestObjectType;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;

public final class ElementQuestObjectType extends ElementTypableElementType<QuestObjectType> {

	public ElementQuestObjectType(Element parent, String id, Text editorDescription) {
		super(QuestObjectTypes.inst(), parent, id, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		// Shows the selected type's own icon, or redstone when the value does not parse to a known
		// type.
		return parseGeneric().ifPresentMap(TypableElementType::getIcon).orElse(CommonMats.REDSTONE);
	}
	
}
