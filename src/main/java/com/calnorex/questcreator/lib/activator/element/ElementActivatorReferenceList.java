/*
 * A list element whose entries are activators, serialized with SerializerQC.ACTIVATOR and chosen
 * from the activators currently loaded in ConfigQC.activators.
 */
package com.calnorex.questcreator.lib.activator.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnumList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

import java.util.List;

public class ElementActivatorReferenceList extends ElementAbstractEnumList<ElementActivator> {

	public ElementActivatorReferenceList(Element parent, String id, Need need, Text editorDescription) {
		super(SerializerQC.ACTIVATOR, false, parent, id, need, editorDescription);
	}

	public List<ElementActivator> getValues() {
		// The choices are read from ConfigQC.activators on each call, so they follow whatever
		// activators are loaded at that moment.
		return CollectionUtils.asList(ConfigQC.activators.values());
	}

	public Mat editorIconType() {
		return CommonMats.REDSTONE;
	}

}
