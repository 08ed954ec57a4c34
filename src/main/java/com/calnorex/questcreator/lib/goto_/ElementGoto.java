/*
 * An editor field holding one Goto, which is a GotoType plus optional string arguments, stored
 * through the shared GOTO serializer.
 */
package com.calnorex.questcreator.lib.goto_;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementLinear;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

public class ElementGoto extends ElementLinear<GotoType, Goto> {

	public ElementGoto(Element parent, String id, Need need, Text editorDescription) {
		// The choices are built from GotoType.values(), so a constant added to the enum becomes
		// selectable here with no change to this class.
		super(SerializerQC.GOTO, parent, id, need, editorDescription, CollectionUtils.asList(GotoType.values()));
	}

	// -------------------------------------------------- gui
	@Override public Mat editorIconType() { return CommonMats.RAIL; }


}
