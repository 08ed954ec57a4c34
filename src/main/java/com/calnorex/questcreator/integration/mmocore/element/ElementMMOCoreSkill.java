/*
 * Editor element for choosing an MMOCore skill. It is built like the profession picker, but its
 * choices come from the skill registry and it shows a blaze rod icon.
 */
package com.calnorex.questcreator.integration.mmocore.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

import net.Indyuce.mmocore.MMOCore;
import net.Indyuce.mmocore.skill.Skill;

public class ElementMMOCoreSkill extends ElementAbstractEnum<Skill> {

	public ElementMMOCoreSkill(Element parent, String id, Need need, Text editorDescription) {
		super(Skill.class, false, parent, id, need, editorDescription);
	}

	/**
	 * Copies the skill manager's current contents into a new list on each call instead of caching
	 * them, so the choices track the registry.
	 */
	@Override
	public List<Skill> getValues() {
		return CollectionUtils.asList(MMOCore.plugin.skillManager.getAll());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.BLAZE_ROD;
	}

}
