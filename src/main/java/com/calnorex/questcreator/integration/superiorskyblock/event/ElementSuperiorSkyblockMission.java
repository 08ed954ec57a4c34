/*
 * Offers a quest editor element for choosing one of the missions the skyblock API currently knows,
 * as an enum-like choice over the Mission type with a diamond pickaxe icon. Each call to getValues
 * asks the API again and copies its missions into a new list.
 */
package com.calnorex.questcreator.integration.superiorskyblock.event;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.missions.Mission;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;

public class ElementSuperiorSkyblockMission extends ElementAbstractEnum<Mission> {

	public ElementSuperiorSkyblockMission(Element parent, String id, Need need, Text editorDescription) {
		super(Mission.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<Mission> getValues() {
		List<Mission> result = new ArrayList<>();
		// The list is rebuilt on every call, so it holds whatever the API returns at that moment;
		// an empty mission set gives an empty list.
		SuperiorSkyblockAPI.getMissions().getAllMissions().forEach((m) -> result.add(m));
		return result;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
