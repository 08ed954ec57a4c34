/*
 * Offers Magic wand templates as the choices of an enum-style element, fetched from the shared
 * Magic controller on each request.
 */
package com.calnorex.questcreator.integration.magic.element;

import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.integration.magic.IntegrationInstanceMagic;

import java.util.List;

public class ElementMagicWand extends ElementAbstractEnum<WandTemplate> {

	public ElementMagicWand(Element parent, String id, Need need, Text editorDescription) {
		super(WandTemplate.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<WandTemplate> getValues() {
		// Needs the static controller set before use; the choices are whatever getWandTemplates
		// holds at call time.
		return CollectionUtils.asList(IntegrationInstanceMagic.controller.getWandTemplates());
	}

	@Override
	public Mat editorIconType() {
		// A stick marks wand choices in the editor, unlike the diamond sword used by the mob and
		// spell elements.
		return CommonMats.STICK;
	}

}
