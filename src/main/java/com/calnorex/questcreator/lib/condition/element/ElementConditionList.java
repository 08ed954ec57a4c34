/*
 * Holds a quest's list of conditions, which may reference entries from the shared
 * ConfigQC.globalConditions container alongside locally defined ones.
 */
package com.calnorex.questcreator.lib.condition.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ReferenceableListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;

public class ElementConditionList extends ReferenceableListElement<ElementCondition> {

	public ElementConditionList(Element parent, String id, Need need, Text editorDescription) {
		super(ConfigQC.globalConditions, true, parent, id, need, editorDescription);
	}

	@Override
	protected ElementCondition createLocalElement(String id) {
		// Local entries are always optional and carry no editor description of their own.
		return new ElementCondition(this, id, Need.optional(), null);
	}

	public Mat editorIconType() {
		return CommonMats.REPEATER;
	}

}
