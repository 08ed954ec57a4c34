/*
 * Holds a model's branches as a list whose entries can also refer to the shared branches in
 * ConfigQC.globalBranches, creating new local entries here and showing a repeater icon in the
 * editor.
 */
package com.calnorex.questcreator.lib.branch.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ReferenceableListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;

public class ElementBranchList extends ReferenceableListElement<ElementBranch> {
	public ElementBranchList(Element parent, String id, Need need, Text editorDescription) {
		super(ConfigQC.globalBranches, false, parent, id, need, editorDescription);
	}

	@Override
	protected ElementBranch createLocalElement(String elementId) {
		// Locally created branches are optional and carry no editor description.
		ElementBranch branch = new ElementBranch(this, elementId, Need.optional(), null);
		// The result of getType is discarded, so the call stays only for what it does to the new
		// branch before it is returned.
		branch.getType();
		return branch;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.REPEATER;
	}
}
