/*
 * A list of MythicMobs objectives whose entries are created by id. Each entry is optional and gets
 * the list's allowInitialProgression flag, so every entry in one list either has or lacks an
 * initial progression setting.
 */
package com.calnorex.questcreator.integration.mythicmobs.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementMythicMobsObjectiveList extends ListElement<ElementMythicMobsObjective> {

	private boolean allowInitialProgression;

	public ElementMythicMobsObjectiveList(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
		this.allowInitialProgression = allowInitialProgression;
	}

	@Override
	public ElementMythicMobsObjective createElement(String elementId) {
		// Entries get no editor description of their own.
		return new ElementMythicMobsObjective(this, elementId, allowInitialProgression, Need.optional(), null);
	}

	public Mat editorIconType() {
		// The list always shows a zombie head, whatever its entries contain.
		return CommonMats.ZOMBIE_HEAD;
	}

}
