/*
 * Editor element holding a list of QuestStatus values, with all behaviour inherited from
 * ElementEnumList except its editor icon.
 */
package com.calnorex.questcreator.lib.quest.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnumList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.quest.QuestStatus;

public class ElementQuestStatusList extends ElementEnumList<QuestStatus> {

	public ElementQuestStatusList(Element parent, String id, Need need, Text editorDescription) {
		// QuestStatus.class fixes the enum type the inherited list element works with.
		super(QuestStatus.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		// The command block icon sets status lists apart from the end type elements, which use the
		// repeater icon.
		return CommonMats.COMMAND_BLOCK;
	}

}
