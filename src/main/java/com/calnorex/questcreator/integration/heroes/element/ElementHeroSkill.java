/*
 * Editor element that lets a value be picked from the skills Heroes has registered, shown with a
 * blaze rod icon.
 */
package com.calnorex.questcreator.integration.heroes.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.skill.Skill;

import java.util.List;

public class ElementHeroSkill extends ElementAbstractEnum<Skill> {

	public ElementHeroSkill(Element parent, String id, Need need, Text editorDescription) {
		super(Skill.class, false, parent, id, need, editorDescription);
	}

	public List<Skill> getValues() {
		// Queries the skill manager anew on every call, so skills added or removed after
		// construction appear in the next list.
		return CollectionUtils.asList(Heroes.getInstance().getSkillManager().getSkills());
	}

	public Mat editorIconType() {
		return CommonMats.BLAZE_ROD;
	}

}
