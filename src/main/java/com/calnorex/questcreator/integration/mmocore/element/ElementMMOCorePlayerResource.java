/*
 * Quest editor element for choosing an MMOCore player resource, shown with an experience bottle
 * icon.
 */
package com.calnorex.questcreator.integration.mmocore.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

import net.Indyuce.mmocore.api.player.profess.resource.PlayerResource;

public class ElementMMOCorePlayerResource extends ElementEnum<PlayerResource> {

	public ElementMMOCorePlayerResource(Element parent, String id, Need need, Text editorDescription) {
		// Unlike the class and attribute elements, it overrides no value source, so its choices
		// come from ElementEnum working from the PlayerResource type alone.
		super(PlayerResource.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.EXPERIENCE_BOTTLE;
	}

}
