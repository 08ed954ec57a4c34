/*
 * Editor element that lets a field pick one ElementGUIQC from the GUIs held in ConfigQC.guis,
 * serialized through SerializerQC.GUI and shown with a chest icon.
 */
package com.calnorex.questcreator.lib.gui.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

import java.util.List;

public class ElementGUIQCReference extends ElementAbstractEnum<ElementGUIQC> {

	public ElementGUIQCReference(Element parent, String id, Need need, Text editorDescription) {
		super(SerializerQC.GUI, false, parent, id, need, editorDescription);
	}

	@Override
	public List<ElementGUIQC> getValues() {
		// The choices are read from ConfigQC.guis on every call, so the list reflects the map as
		// it is at that moment.
		return CollectionUtils.asList(ConfigQC.guis.values());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

}
