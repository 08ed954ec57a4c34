/*
 * Editor map element holding one optional quest-object list per QuestEndType key, with children
 * built through createElement and a hopper as its editor icon.
 */
package com.calnorex.questcreator.lib.quest.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.map.ElementEnumMap;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectList;
import com.calnorex.questcreator.lib.quest.QuestEndType;

public class ElementQuestEndTypeObjectListCollection extends ElementEnumMap<QuestEndType, ElementQuestObjectList> {

	public ElementQuestEndTypeObjectListCollection(Element parent, String id, Need need, Text editorDescription) {
		// The initializer puts every QuestEndType constant with that constant's icon, so the map
		// starts with one entry per end type.
		super(QuestEndType.class, parent, id, need, editorDescription, map -> {
			for (QuestEndType type : QuestEndType.values()) {
				map.put(type, type.getIcon());
			}
		});
	}

	@Override
	public ElementQuestObjectList createElement(String elementId) {
		// Children are optional and have no editor description.
		return new ElementQuestObjectList(this, elementId, Need.optional(), null);
	}

	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

}
