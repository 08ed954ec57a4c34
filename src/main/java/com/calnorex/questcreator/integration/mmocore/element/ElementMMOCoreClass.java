/*
 * Quest editor element for picking one of the player classes registered in MMOCore, shown with a
 * blaze rod icon. The list of choices is read from MMOCore's class manager on each getValues call,
 * not fixed when the element is built.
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
import net.Indyuce.mmocore.api.player.profess.PlayerClass;

public class ElementMMOCoreClass extends ElementAbstractEnum<PlayerClass> {

	public ElementMMOCoreClass(Element parent, String id, Need need, Text editorDescription) {
		super(PlayerClass.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<PlayerClass> getValues() {
		// Reads MMOCore's registry at call time, so classes loaded there later show up on the next
		// call; MMOCore.plugin must be set by then.
		return CollectionUtils.asList(MMOCore.plugin.classManager.getAll());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.BLAZE_ROD;
	}

}
