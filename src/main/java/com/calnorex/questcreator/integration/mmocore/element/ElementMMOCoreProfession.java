/*
 * Editor element for choosing an MMOCore profession. Its choices come from MMOCore's profession
 * registry rather than from a fixed enum.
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
import net.Indyuce.mmocore.experience.Profession;

public class ElementMMOCoreProfession extends ElementAbstractEnum<Profession> {

	public ElementMMOCoreProfession(Element parent, String id, Need need, Text editorDescription) {
		super(Profession.class, false, parent, id, need, editorDescription);
	}

	/**
	 * Rebuilds the list from the profession manager on every call, so professions registered after
	 * this element was created still appear as choices.
	 */
	@Override
	public List<Profession> getValues() {
		return CollectionUtils.asList(MMOCore.plugin.professionManager.getAll());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
