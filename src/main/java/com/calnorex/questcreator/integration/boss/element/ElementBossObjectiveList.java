/*
 * Editable list of boss objectives, each entry built as an ElementBossObjective under this list.
 * The flag given at construction decides, for all entries alike, whether they get an initial
 * progression field.
 */
package com.calnorex.questcreator.integration.boss.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementBossObjectiveList extends ListElement<ElementBossObjective> {

	/**
	 * Kept so that every entry created later by createElement gets the same setting.
	 */
	private boolean allowInitialProgression;

	public ElementBossObjectiveList(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
		this.allowInitialProgression = allowInitialProgression;
	}

	@Override
	public ElementBossObjective createElement(String elementId) {
		// Entries are optional and carry no editor description.
		return new ElementBossObjective(this, elementId, allowInitialProgression, Need.optional(), null);
	}

	// -------------------------------------------------
	// Editor
	// -------------------------------------------------

	@Override
	public Mat editorIconType() {
		return CommonMats.ZOMBIE_HEAD;
	}

}
