/*
 * Defines the editor list for block objectives. Each child it creates takes this list's two flags,
 * and the list's icon comes from the icons of its children.
 */
package com.calnorex.questcreator.lib.element.list;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.element.container.ElementBlockObjective;

public class ElementBlockObjectiveList extends ListElement<ElementBlockObjective> {

	/**
	 * Both flags are set once in the constructor and passed unchanged into every child that
	 * createElement builds.
	 */
	private boolean allowStates, allowInitialProgression;

	public ElementBlockObjectiveList(Element parent, String id, boolean allowStates, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
		this.allowStates = allowStates;
		this.allowInitialProgression = allowInitialProgression;
	}

	@Override
	public ElementBlockObjective createElement(String elementId) {
		// New children are optional and get a null editor description.
		return new ElementBlockObjective(this, elementId, allowStates, allowInitialProgression, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		// Returns the first child icon that is not DIRT. For children with icons DIRT then STONE
		// the result is STONE; an empty list or all-DIRT children give DIRT.
		return values().stream().map(elem -> elem.editorIconType()).filter(elem -> !elem.equals(CommonMats.DIRT)).findFirst().orElse(CommonMats.DIRT);
	}

}
