/*
 * Defines an editor element that holds one server action, using the server-action serializer and
 * offering every ServerActionType value as a choice.
 */
package com.calnorex.questcreator.lib.object.type.server.actions;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementLinear;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

public class ElementServerAction extends ElementLinear<ServerActionType, ServerAction> {
	
	public ElementServerAction(Element parent, String id, Need need, Text editorDescription) {
		// Building the choice list from values() means each enum constant is selectable with no
		// change here.
		super(SerializerQC.SERVER_ACTION, parent, id, need, editorDescription, CollectionUtils.asList(ServerActionType.values()));
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.COMMAND_BLOCK;
	}

}
