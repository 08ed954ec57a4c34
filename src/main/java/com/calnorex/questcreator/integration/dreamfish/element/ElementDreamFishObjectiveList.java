/*
 * A list setting whose entries are fishing objectives, shown with a fishing rod icon in the
 * editor.
 */
package com.calnorex.questcreator.integration.dreamfish.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementDreamFishObjectiveList extends ListElement<ElementDreamFishObjective> {

	/**
	 * Kept so every entry created later gets the same choice about having an initial_progression
	 * field.
	 */
	private boolean allowInitialProgression;

	public ElementDreamFishObjectiveList(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
		this.allowInitialProgression = allowInitialProgression;
	}

	@Override
	public ElementDreamFishObjective createElement(String elementId) {
		// Each new entry is optional, carries no editor description, and has this list as its
		// parent.
		return new ElementDreamFishObjective(this, elementId, allowInitialProgression, Need.optional(), null);
	}
	
	@Override
	public Mat editorIconType() {
		return CommonMats.FISHING_ROD;
	}

}
