/*
 * The list form of ElementGoto: it holds several Goto values and uses the same GOTO serializer and
 * icon as the single field.
 */
package com.calnorex.questcreator.lib.goto_;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementLinearList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

public class ElementGotoList extends ElementLinearList<GotoType, Goto> {

	public ElementGotoList(Element parent, String id, Need need, Text editorDescription) {
		// Both fields build their choices from GotoType.values(), so the single and list forms
		// offer the same types.
		super(SerializerQC.GOTO, parent, id, need, editorDescription, CollectionUtils.asList(GotoType.values()));
	}

	// ----- editor
	@Override public Mat editorIconType() { return CommonMats.RAIL; }

}
