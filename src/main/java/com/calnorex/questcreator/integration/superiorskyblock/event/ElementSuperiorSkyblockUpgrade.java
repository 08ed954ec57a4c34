/*
 * Offers SuperiorSkyblock2 upgrades as a fixed set of choices in the element editor, taking the
 * options from the plugin's upgrade registry and showing a diamond pickaxe as the editor icon.
 */
package com.calnorex.questcreator.integration.superiorskyblock.event;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.upgrades.Upgrade;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

public class ElementSuperiorSkyblockUpgrade extends ElementAbstractEnum<Upgrade> {

	public ElementSuperiorSkyblockUpgrade(Element parent, String id, Need need, Text editorDescription) {
		super(Upgrade.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<Upgrade> getValues() {
		// The list is rebuilt from the API on every call, so it shows the upgrades that exist when
		// it is read rather than a set captured once.
		return CollectionUtils.asList(SuperiorSkyblockAPI.getUpgrades().getUpgrades());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
