/*
 * The keyed list of branches in a functional model. The list framework calls createElement for
 * each entry id, and each branch is built as an optional child with this list as parent and no
 * editor description. The editor shows the list with a repeater icon.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementFunctionalBranchList extends ListElement<ElementFunctionalBranch> {

	public ElementFunctionalBranchList(Element parent, String id, Need need, Text editorDescription) {
		super(false, parent, id, need, editorDescription);
	}

	@Override
	protected ElementFunctionalBranch createElement(String elementId) {
		return new ElementFunctionalBranch(this, elementId, Need.optional(), null);
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.REPEATER;
	}

}
