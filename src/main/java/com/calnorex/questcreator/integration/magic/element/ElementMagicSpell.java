/*
 * Offers Magic spell templates as the choices of an enum-style element, taken from the shared
 * Magic controller each time values are asked for, with a diamond sword as the editor icon.
 */
package com.calnorex.questcreator.integration.magic.element;

import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.integration.magic.IntegrationInstanceMagic;

import java.util.List;

public class ElementMagicSpell extends ElementAbstractEnum<SpellTemplate> {

	public ElementMagicSpell(Element parent, String id, Need need, Text editorDescription) {
		super(SpellTemplate.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<SpellTemplate> getValues() {
		// Reads the static controller on every call, so it must be set first; templates come
		// straight from getSpellTemplates, with no per-key lookup as in the mob element.
		return CollectionUtils.asList(IntegrationInstanceMagic.controller.getSpellTemplates());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_SWORD;
	}

}
