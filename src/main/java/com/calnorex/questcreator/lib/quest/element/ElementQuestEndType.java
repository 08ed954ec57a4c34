/*
 * Editor element holding one QuestEndType value; all behaviour except the editor icon is inherited
 * from ElementEnum.
 */
package com.calnorex.questcreator.lib.quest.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.quest.QuestEndType;

public class ElementQuestEndType extends ElementEnum<QuestEndType> {

	public ElementQuestEndType(Element parent, String id, Need need, Text editorDescription) {
		// Passing QuestEndType.class gives the generic enum element the enum type whose constants
		// it may hold.
		super(QuestEndType.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		// The repeater icon is also used by the end type list element.
		return CommonMats.REPEATER;
	}

}
