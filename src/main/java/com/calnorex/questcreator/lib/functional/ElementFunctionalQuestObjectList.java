/*
 * The keyed list of quest objects inside a branch. createElement builds each entry as an optional
 * ElementFunctionalQuestObject with this list as parent and no editor description. The editor
 * shows the list with a hopper icon, and branch object lookups by id resolve through it.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementFunctionalQuestObjectList extends ListElement<ElementFunctionalQuestObject> {

	public ElementFunctionalQuestObjectList(Element parent, String id, Need need, Text editorDescription) {
		super(false, parent, id, need, editorDescription);
	}

	@Override
	protected ElementFunctionalQuestObject createElement(String elementId) {
		return new ElementFunctionalQuestObject(this, elementId, Need.optional(), null);
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

}
