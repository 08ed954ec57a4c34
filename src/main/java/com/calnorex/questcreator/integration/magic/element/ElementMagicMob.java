/*
 * Offers Magic mobs as the choices of an enum-style element, read from the shared Magic controller
 * each time values are asked for, with a diamond sword as the editor icon.
 */
package com.calnorex.questcreator.integration.magic.element;

import com.elmakers.mine.bukkit.api.entity.EntityData;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.integration.magic.IntegrationInstanceMagic;

import java.util.List;
import java.util.stream.Collectors;

public class ElementMagicMob extends ElementAbstractEnum<EntityData> {

	public ElementMagicMob(Element parent, String id, Need need, Text editorDescription) {
		super(EntityData.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<EntityData> getValues() {
		// Each registered mob key is resolved through getMob, so the list keeps the order of
		// getMobKeys; the static controller must be set before any call, or this throws a
		// NullPointerException.
		return CollectionUtils.asList(IntegrationInstanceMagic.controller.getMobKeys().stream().map(key -> IntegrationInstanceMagic.controller.getMob(key)).collect(Collectors.toList()));
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_SWORD;
	}

}
