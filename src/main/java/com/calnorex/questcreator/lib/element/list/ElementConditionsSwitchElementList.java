/*
 * Defines the editor list of conditions-switch entries. It creates optional children and takes its
 * icon from the first child that shows something other than DIRT.
 */
package com.calnorex.questcreator.lib.element.list;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.element.container.ElementConditionsSwitchElement;

public class ElementConditionsSwitchElementList extends ListElement<ElementConditionsSwitchElement> {

	public ElementConditionsSwitchElementList(Element parent, String id, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
	}

	@Override
	public ElementConditionsSwitchElement createElement(String elementId) {
		// Each entry is optional, carries no editor description, and uses this list as its parent.
		return new ElementConditionsSwitchElement(this, elementId, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		// Children are checked in order and DIRT is skipped. With no children, or only DIRT
		// children, the result is DIRT.
		return values().stream().map(elem -> elem.editorIconType()).filter(elem -> !elem.equals(CommonMats.DIRT)).findFirst().orElse(CommonMats.DIRT);
	}

}
