/*
 * An editor field that picks one quest group, saved with the shared GROUP serializer, offering the
 * groups currently held in ConfigQC.groups.
 */
package com.calnorex.questcreator.lib.group;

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

public class ElementGroupReference extends ElementAbstractEnum<ElementGroup> {

	public ElementGroupReference(Element parent, String id, Need need, Text editorDescription) {
		super(SerializerQC.GROUP, false, parent, id, need, editorDescription);
	}

	// ----- editor
	@Override public Mat editorIconType() { return CommonMats.CHEST; }
	/**
	 * The container is read on each call, so groups added or removed after this field is built
	 * appear in the choices; an empty container gives no choices.
	 */
	@Override public List<ElementGroup> getValues() { return CollectionUtils.asList(ConfigQC.groups.values()); }

}
