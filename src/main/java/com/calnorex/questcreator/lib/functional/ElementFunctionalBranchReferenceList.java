/*
 * Holds a list of branches from one functional model, saved by branch id. The serializer writes
 * each branch's id and resolves a read id against the model's current branches, and the enumerable
 * choices come from that same model.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnumList;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

public class ElementFunctionalBranchReferenceList extends ElementAbstractEnumList<ElementFunctionalBranch> {

	private final ElementFunctionalModel model;

	public ElementFunctionalBranchReferenceList(Element parent, ElementFunctionalModel model, String id, Need need, Text editorDescription) {
		// The lambda uses the constructor's model argument, so lookups see branches added after
		// construction; an id with no matching branch becomes null through orNull.
		super(Serializer.of(ElementFunctionalBranch.class, branch -> branch.getId(), string -> model.getBranches().getValue(string).orNull(), false), false, parent, id, need, editorDescription);
		this.model = model;
	}

	// ----- elements
	public ElementFunctionalModel getModel() {
		return model;
	}

	// ----- parsing
	public List<ElementFunctionalBranch> getValues() {
		// Rebuilt on every call from the model's branch collection.
		return CollectionUtils.asList(this.model.getBranches().values());
	}

	// ----- icon
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
