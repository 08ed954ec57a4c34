/*
 * Defines an editor map keyed by every QuestEndType constant, holding one notify element per end
 * type, with a fixed golden-apple icon.
 */
package com.calnorex.questcreator.lib.element.map;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.element.type.map.ElementEnumMap;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.quest.QuestEndType;

public class ElementQuestEndTypeNotifyMap extends ElementEnumMap<QuestEndType, ElementNotify> {

	public ElementQuestEndTypeNotifyMap(Element parent, String id, Need need, Text editorDescription) {
		// The lambda receives a map from the superclass and stores each end type's own getIcon()
		// value under that constant.
		super(QuestEndType.class, parent, id, need, editorDescription, map -> {
			// Looping over values() covers every constant, so any end type added later gets an
			// icon entry automatically.
			for (QuestEndType state : QuestEndType.values()) {
				map.put(state, state.getIcon());
			}
		});
	}

	@Override
	public ElementNotify createElement(String elementId) {
		// Each value element is optional and has no editor description.
		return new ElementNotify(this, elementId, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.GOLDEN_APPLE;
	}

}
