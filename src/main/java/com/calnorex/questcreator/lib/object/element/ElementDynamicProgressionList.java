package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * The dynamic progressions of an object: each sets the current and goal values of one of its progression parts from
 * formulas.
 */
public class ElementDynamicProgressionList extends ListElement<ElementDynamicProgression> {

	public ElementDynamicProgressionList(Element parent, String id, Need need, Text editorDescription) {
		// The arguments after the flag are the usual element arguments, passed unchanged.
		super(true, parent, id, need, editorDescription);
	}

	@Override
	protected ElementDynamicProgression createElement(String elementId) {
		// Every entry is optional and has no editor description. elementId becomes the entry's id.
		return new ElementDynamicProgression(this, elementId, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		// The icon shown for this list in the editor.
		return CommonMats.COMMAND_BLOCK;
	}

}
