/*
 * Offers the skills currently known to SkillAPI as the choices of an enum-like element, with a
 * blaze rod as its icon in the editor.
 */
package com.calnorex.questcreator.integration.skillapi.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.sucy.skill.SkillAPI;
import com.sucy.skill.api.skills.Skill;

import java.util.List;

public class ElementSkillAPISkill extends ElementAbstractEnum<Skill> {
	
	public ElementSkillAPISkill(Element parent, String id, Need need, Text editorDescription) {
		// The class token lets the enum base handle Skill values.
		super(Skill.class, false, parent, id, need, editorDescription);
	}
	
	@Override
	public List<Skill> getValues() {
		// The skill map is read at call time, so the choices follow whatever SkillAPI has loaded
		// at that moment, in the map's own value order.
		return CollectionUtils.asList(SkillAPI.getSkills().values());
	}
	
	// editor
	@Override public Mat editorIconType() { return CommonMats.BLAZE_ROD; }

}
