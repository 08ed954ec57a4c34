/*
 * Defines the editor list of item objectives. Its two constructor flags are forwarded to every
 * child it creates, and it shows a fixed icon.
 */
package com.calnorex.questcreator.lib.element.list;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.element.container.ElementItemObjective;

public class ElementItemObjectiveList extends ListElement<ElementItemObjective> {

	/**
	 * Both flags are fixed for the life of the list and shared by all of its entries.
	 */
	private boolean allowInitialProgression, allowMultipleItems;

	public ElementItemObjectiveList(Element parent, String id, boolean allowInitialProgression, boolean allowMultipleItems, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
		this.allowInitialProgression = allowInitialProgression;
		this.allowMultipleItems = allowMultipleItems;
	}

	@Override
	public ElementItemObjective createElement(String elementId) {
		// The flags go to the child in constructor order, progression first and multiple items
		// second, so swapping them here would swap their effects.
		return new ElementItemObjective(this, elementId, allowInitialProgression, allowMultipleItems, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		// Constant icon, whatever the list's contents.
		return CommonMats.APPLE;
	}

}
