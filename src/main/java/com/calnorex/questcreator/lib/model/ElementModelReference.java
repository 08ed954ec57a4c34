/*
 * Lets a setting name one of the quest models held in ConfigQC.models, written as its id and
 * serialized through SerializerQC.MODEL. The editor offers those models as its choices.
 */
package com.calnorex.questcreator.lib.model;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

import java.util.List;

/**
 * One quest model, written as its id, among the loaded models.
 */
public class ElementModelReference extends ElementAbstractEnum<ElementModel> {

	public ElementModelReference(Element parent, String id, Need need, Text editorDescription) {
		super(SerializerQC.MODEL, false, parent, id, need, editorDescription);
	}

	@Override
	public List<ElementModel> getValues() {
		// The map is read on each call, so the choices follow whichever models are loaded at that
		// moment.
		return ConfigQC.models.values();
	}

	@Override
	public Mat editorIconOf(ElementModel value) {
		// Each choice shows the icon its model declares, while the element itself is shown with a
		// diamond pickaxe.
		return value.editorIconType();
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
