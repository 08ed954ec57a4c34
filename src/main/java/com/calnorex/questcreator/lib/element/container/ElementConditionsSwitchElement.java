/*
 * Holds a required conditions child and a required goto child, named conditions and goto. Both are
 * created in field initializers and added to this container before the constructor body runs, and
 * callers read them back through the two getters.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.goto_.ElementGoto;

public class ElementConditionsSwitchElement extends ContainerElement {

	/**
	 * Passing this as parent is possible here because super() has already run when field
	 * initializers execute.
	 */
	private ElementConditions conditions = add(new ElementConditions(this, "conditions", Need.required(), TextEditorQC.descriptionObjectTypeConditionsSwitchElementConditions));
	private ElementGoto goto_ = add(new ElementGoto(this, "goto", Need.required(), TextEditorQC.descriptionObjectTypeLogicSwitchElementGoto));
	
	public ElementConditionsSwitchElement(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementConditions getConditions() {
		return conditions;
	}

	public ElementGoto getGoto() {
		return goto_;
	}
	
	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}

}
