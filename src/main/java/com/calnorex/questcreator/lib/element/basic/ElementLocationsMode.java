/*
 * Configuration element whose value is one LocationsMode constant; it passes LocationsMode.class
 * to its ElementEnum parent and shows an apple icon in the editor.
 */
package com.calnorex.questcreator.lib.element.basic;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.gui.element.item.type.quests.LocationsMode;

public class ElementLocationsMode extends ElementEnum<LocationsMode> {

	public ElementLocationsMode(Element parent, String id, Need need, Text editorDescription) {
		super(LocationsMode.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.APPLE;
	}

}
