/*
 * Provides an editable element holding one GPSMode constant; the enum base handles the value, and
 * this subclass only supplies the enum type and a command-block editor icon.
 */
package com.calnorex.questcreator.integration.gps.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

public class ElementGPSMode extends ElementEnum<GPSMode> {

	public ElementGPSMode(Element parent, String id, Need need, Text editorDescription) {
		super(GPSMode.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.COMMAND_BLOCK;
	}

}
