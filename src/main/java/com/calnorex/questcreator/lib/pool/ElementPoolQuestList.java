/*
 * Holds a list of pool quest entries for the editor, building each one through createElement and
 * showing a bookshelf icon.
 */
package com.calnorex.questcreator.lib.pool;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementPoolQuestList extends ListElement<ElementPoolQuest> {

	public ElementPoolQuestList(Element parent, String id, Need need, Text editorDescription) {
		super(false, parent, id, need, editorDescription);
	}

	@Override
	protected ElementPoolQuest createElement(String elementId) {
		// Each new ElementPoolQuest gets this list as its parent, the given id, an optional Need
		// and no editor description.
		return new ElementPoolQuest(this, elementId, Need.optional(), null);
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.BOOKSHELF;
	}

}
