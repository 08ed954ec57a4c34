/*
 * Enum-list element whose selectable values are the branches currently held by the given model.
 * Each chosen branch is stored as its id, and the model is kept so the choices and the id lookups
 * both read its branch list.
 */
package com.calnorex.questcreator.lib.branch.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnumList;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.model.ElementModel;

import java.util.List;

public class ElementBranchReferenceList extends ElementAbstractEnumList<ElementBranch> {

	private final ElementModel model;

	public ElementBranchReferenceList(Element parent, ElementModel model, String id, Need need, Text editorDescription) {
		// A branch serializes to its id and deserializes by looking that id up in the model's
		// branches, so an id with no matching branch yields null.
		super(Serializer.of(ElementBranch.class, branch -> branch.getId(), string -> {
			return model.getBranches().getActualValue(string).orNull();
		}, false), false, parent, id, need, editorDescription);
		this.model = model;
	}

	public ElementModel getModel() {
		return model;
	}

	@Override
	public List<ElementBranch> getValues() {
		// The choices are read from the model on each call rather than cached.
		return CollectionUtils.asList(model.getBranches().getActualValues());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
