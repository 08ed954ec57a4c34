/*
 * Provides an editor element whose value is one mcMMO SkillType constant, passing the SkillType
 * class to the enum element base. Every constant is offered as a choice, and the editor shows the
 * element with a fixed diamond-sword icon.
 */
package com.calnorex.questcreator.integration.mcmmo.element;

import com.gmail.nossr50.datatypes.skills.SkillType;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

public class ElementMCMMOSkill extends ElementAbstractEnum<SkillType> {

	public ElementMCMMOSkill(Element parent, String id, Need need, Text editorDescription) {
		super(SkillType.class, false, parent, id, need, editorDescription);
	}

	// ----------------------------------------------------------------------------------------------------
	// values
	// ----------------------------------------------------------------------------------------------------

	@Override
	public List<SkillType> getValues() {
		// Each call builds the choice list from the fresh array that values() returns, in
		// declaration order.
		return CollectionUtils.asList(SkillType.values());
	}

	@Override
	public Mat editorIconType() {
		// The icon stays the same whichever skill is chosen.
		return CommonMats.DIAMOND_SWORD;
	}

}
