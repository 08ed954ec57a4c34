/*
 * Holds how a model's quests are saved, as one ModelSaving constant. ElementEnum is given
 * ModelSaving.class as its constant type, and the editor shows the element with a book icon.
 */
package com.calnorex.questcreator.lib.model;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

/**
 * How a model's quests are saved: one ModelSaving constant.
 */
public class ElementModelSaving extends ElementEnum<ModelSaving> {

	/**
	 * The parent, id, need and description are passed on unchanged; only the enum class is fixed
	 * here.
	 */
	public ElementModelSaving(Element parent, String id, Need need, Text editorDescription) {
		super(ModelSaving.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}

}
