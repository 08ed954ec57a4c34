/*
 * Defines an editor list whose entries are divergence GUI choices. Each entry built by
 * createElement is an optional ElementDivergenceGUI whose parent is this list, and the list uses a
 * hopper as its editor icon.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.gui;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementDivergenceGUIList extends ListElement<ElementDivergenceGUI> {

	public ElementDivergenceGUIList(Element parent, String id, Need need, Text editorDescription) {
		super("diverge GUI choice", parent, id, need, editorDescription);
	}

	@Override
	public ElementDivergenceGUI createElement(String elementId) {
		// Entries are always optional, take the list as parent and get a null editor description.
		return new ElementDivergenceGUI(this, elementId, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

}
