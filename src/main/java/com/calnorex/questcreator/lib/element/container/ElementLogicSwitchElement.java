/*
 * Pairs a logic expression with a goto target, forming one branch of a logic switch. Both children
 * are required. The editor summary lists the logic text, then the goto type and its space-joined
 * arguments.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.goto_.ElementGoto;

import java.util.ArrayList;
import java.util.List;

public class ElementLogicSwitchElement extends ContainerElement {

	private ElementString logic;
	private ElementGoto goto_;

	public ElementLogicSwitchElement(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// The editor description for the logic string comes from the logic condition type, so it
		// documents the same expression syntax the conditions use.
		logic = addString("logic", Need.required(), ConditionTypeLogic.buildLogicDescription());
		goto_ = add(new ElementGoto(this, "goto", Need.required(), TextEditorQC.descriptionObjectTypeLogicSwitchElementGoto));
	}

	public ElementString getLogic() {
		return logic;
	}

	public ElementGoto getGoto() {
		return goto_;
	}
	
	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}
	
	@Override
	public List<String> editorCurrentValue() {
		List<String> desc = new ArrayList<>();
		logic.parseGeneric().ifPresentDo(logic -> desc.add(logic));
		// Produces text such as "goto " followed by the goto type name and then its arguments
		// joined by single spaces.
		goto_.parseGeneric().ifPresentDo(goto_ -> desc.add("goto " + goto_.getType().name() + " " + StringUtils.toTextString(" ", goto_.getArguments())));
		// Returns null instead of an empty list when neither child parses, so an unset branch
		// shows no current value.
		return desc.isEmpty() ? null : desc;
	}

}
