/*
 * A list element whose entries are ElementMythicMobsObjective items. Each entry is created with
 * the list's allowInitialProgression flag, so every entry in one list either has or lacks an
 * initial_progression setting.
 */
package com.calnorex.questcreator.integration.mythicmobs.v5.element;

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

	// ----- action
	@Override
	public ElementMythicMobsObjective createElement(String elementId) {
		// Each entry is optional, has no editor description, and takes elementId as its id, which
		// the quest object types use as its progression part key.
		return new ElementMythicMobsObjective(this, elementId, allowInitialProgression, Need.optional(), null);
	}

	// ----- objectives editor

	public Mat editorIconType() {
		return CommonMats.ZOMBIE_HEAD;
	}

}
