/*
 * Defines the editor list of entity objectives. One constructor flag is passed on to each child it
 * creates, and the list always shows a fixed icon.
 */
package com.calnorex.questcreator.lib.element.list;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.element.container.ElementEntityObjective;

public class ElementEntityObjectiveList extends ListElement<ElementEntityObjective> {

	/**
	 * Set only in the constructor and copied into every new child, so every entry in one list
	 * shares the same setting.
	 */
	private boolean allowInitialProgression;

	public ElementEntityObjectiveList(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
		this.allowInitialProgression = allowInitialProgression; 
	}

	@Override
	public ElementEntityObjective createElement(String elementId) {
		// Children are optional and have a null editor description.
		return new ElementEntityObjective(this, elementId, allowInitialProgression, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		// Fixed icon, so unlike the switch lists it does not depend on the children.
		return CommonMats.GUNPOWDER;
	}

}
