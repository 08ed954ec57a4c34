package com.calnorex.questcreator.lib.object.type.special.diverge.objects;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * Configured list of object choices of a diverge objects object; each entry id is the divergence id.
 */
public class ElementDivergenceObjectsList extends ListElement<ElementDivergenceObjects> {

	public ElementDivergenceObjectsList(Element parent, String id, Need need, Text editorDescription) {
		// The string is the name the parent list type uses for its entries.
		super("diverge objects choice", parent, id, need, editorDescription);
	}

	@Override
	public ElementDivergenceObjects createElement(String elementId) {
		// entries are optional and have no editor description of their own
		return new ElementDivergenceObjects(this, elementId, Need.optional(), null);
	}

	@Override
	public Mat editorIconType() {
		// The icon shown for this list in the editor.
		return CommonMats.HOPPER;
	}

}
