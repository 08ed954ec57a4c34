/*
 * Defines a quest object's dynamic progression settings as three string children: a part id whose
 * Need carries the optional value "default", plus optional current and goal values. Each has a
 * getter, and the element shows a short summary in the editor.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;

import java.util.List;

public class ElementDynamicProgression extends ContainerElement {

	/**
	 * Field initializers run right after the super constructor returns, so these three children
	 * are added to every new instance in this order.
	 */
	private ElementString partId = addString("part_id", Need.optional("default"), TextEditorQC.descriptionQuestObjectItemsDynamicProgressionPartId);
	private ElementString current = addString("current", Need.optional(), TextEditorQC.descriptionQuestObjectItemsDynamicProgressionCurrent);
	private ElementString goal = addString("goal", Need.optional(), TextEditorQC.descriptionQuestObjectItemsDynamicProgressionGoal);

	public ElementDynamicProgression(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- basic
	public ElementString getPartId() {
		return partId;
	}

	public ElementString getCurrent() {
		return current;
	}

	public ElementString getGoal() {
		return goal;
	}

	// ------ misc
	@Override
	public Mat editorIconType() {
		return CommonMats.COMMAND_BLOCK;
	}

	@Override
	public List<String> editorCurrentValue() {
		// The first line is always the part id, raw or defaulted. The current and goal lines are
		// added only when readContains is true, so current "5" with no goal gives ["default",
		// "current : 5"].
		List<String> desc = CollectionUtils.asList(getPartId().getRawValueOrDefault());
		if (current.readContains()) { desc.add("current : " + current.getRawValue()); }
		if (goal.readContains()) { desc.add("goal : " + goal.getRawValue()); }
		return desc;
	}

}
