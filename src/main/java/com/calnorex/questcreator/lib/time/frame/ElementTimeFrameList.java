/*
 * Lists time frames through the referenceable-list base, which is handed the global pool
 * ConfigQC.globalTimeFrames. Frames defined locally in this list are built by createLocalElement.
 */
package com.calnorex.questcreator.lib.time.frame;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ReferenceableListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.time.frame.ElementTimeFrame;
import com.calnorex.questcreator.ConfigQC;

public class ElementTimeFrameList extends ReferenceableListElement<ElementTimeFrame> {

	public ElementTimeFrameList(Element parent, String id, Need need, Text editorDescription) {
		super(ConfigQC.globalTimeFrames, true, parent, id, need, editorDescription);
	}

	// ----- core
	@Override
	protected ElementTimeFrame createLocalElement(String elementId) {
		// A locally defined frame takes this list as its parent, the entry key as its id, an
		// optional need and no editor description.
		return new ElementTimeFrame(this, elementId, Need.optional(), null);
	}

	public Mat editorIconType() {
		return CommonMats.CLOCK;
	}

}
