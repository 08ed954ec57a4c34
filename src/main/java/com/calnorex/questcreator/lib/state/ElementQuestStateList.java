/*
 * Holds the list of per-quest state entries and builds each new entry on demand as an
 * ElementQuestState.
 */
package com.calnorex.questcreator.lib.state;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementQuestStateList extends ListElement<ElementQuestState> {

	// ----- constructors
	public ElementQuestStateList(Element parent, String id, Need need, Text editorDescription) {
		super(false, parent, id, need, editorDescription);
	}

	// ----- core
	@Override
	protected ElementQuestState createElement(String elementId) {
		// Each entry gets this list as its parent, its list key as its id, an optional need and no
		// editor description.
		return new ElementQuestState(this, elementId, Need.optional(), null);
	}

	public Mat editorIconType() {
		return CommonMats.DIAMOND_SWORD;
	}

}
