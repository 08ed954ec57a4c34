/*
 * Editor element holding a list of QuestEndType values; it differs from ElementEnumList only in
 * the icon shown in the editor.
 */
package com.calnorex.questcreator.lib.quest.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnumList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.quest.QuestEndType;

public class ElementQuestEndTypeList extends ElementEnumList<QuestEndType> {

	public ElementQuestEndTypeList(Element parent, String id, Need need, Text editorDescription) {
		// The class token fixes which enum's constants the inherited list element accepts as
		// entries.
		super(QuestEndType.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		// Same repeater icon as the single-value end type element, so both kinds share one look in
		// the editor.
		return CommonMats.REPEATER;
	}

}
