/*
 * Quest editor element for picking one of MMOCore's registered player attributes, shown with a
 * blaze rod icon. Like the class element, it takes its choices from MMOCore through getValues on
 * each call rather than from a list built at construction.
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
import net.Indyuce.mmocore.api.player.attribute.PlayerAttribute;

public class ElementMMOCorePlayerAttribute extends ElementAbstractEnum<PlayerAttribute> {

	public ElementMMOCorePlayerAttribute(Element parent, String id, Need need, Text editorDescription) {
		super(PlayerAttribute.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<PlayerAttribute> getValues() {
		// The attribute manager's collection is turned into a List on each call, so it follows
		// MMOCore's current registry.
		return CollectionUtils.asList(MMOCore.plugin.attributeManager.getAll());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.BLAZE_ROD;
	}

}
