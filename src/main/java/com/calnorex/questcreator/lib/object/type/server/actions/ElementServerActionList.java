/*
 * Defines the list form of the server-action element, holding several server actions with the same
 * serializer and type choices as the single element.
 */
package com.calnorex.questcreator.lib.object.type.server.actions;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementLinearList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

public class ElementServerActionList extends ElementLinearList<ServerActionType, ServerAction> {
	
	public ElementServerActionList(Element parent, String id, Need need, Text editorDescription) {
		// The choice list is rebuilt from values() on each construction.
		super(SerializerQC.SERVER_ACTION, parent, id, need, editorDescription, CollectionUtils.asList(ServerActionType.values()));
	}

	@Override
	public Mat editorIconType() {
		// The redstone icon tells this list apart from the single-action element's command block.
		return CommonMats.REDSTONE;
	}

}
