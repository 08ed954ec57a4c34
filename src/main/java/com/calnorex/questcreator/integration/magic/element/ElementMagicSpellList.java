/*
 * Provides a list-valued editor element whose choices are the spell templates known to the Magic
 * integration's controller, looked up afresh whenever the values are requested, and shown in the
 * editor with a diamond sword icon.
 */
package com.calnorex.questcreator.integration.magic.element;

import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnumList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.integration.magic.IntegrationInstanceMagic;

import java.util.List;

public class ElementMagicSpellList extends ElementAbstractEnumList<SpellTemplate> {

	// ----- core

	public ElementMagicSpellList(Element parent, String id, Need need, Text editorDescription) {
		super(SpellTemplate.class, false, parent, id, need, editorDescription);
	}

	// ----- list

	@Override
	public List<SpellTemplate> getValues() {
		// The static controller must be set before this runs, or the call throws a
		// NullPointerException; each call reflects the controller's spells at that moment.
		return CollectionUtils.asList(IntegrationInstanceMagic.controller.getSpellTemplates());
	}

	// ----- editor

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_SWORD;
	}

}
