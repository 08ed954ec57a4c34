/*
 * Lets a branch be chosen by id from whichever model another element currently references. The
 * serializer writes a branch as its id and reads an id back by parsing the model reference and
 * looking the id up in that model's branches. getValues lists those same branches. Both steps
 * re-parse the model on every call, so the choices follow changes to the model reference.
 */
package com.calnorex.questcreator.lib.branch.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ElementModelReference;

import java.util.ArrayList;
import java.util.List;

public class ElementBranchReference extends ElementAbstractEnum<ElementBranch> {

	private final ElementModelReference model;

	public ElementBranchReference(Element parent, ElementModelReference model, String id, Need need, Text editorDescription) {
		super(Serializer.of(ElementBranch.class, branch -> branch.getId(), string -> {
			ElementModel m = model.parseGeneric().orNull();
			// If the model reference does not parse, the id reads back as null rather than
			// throwing.
			return m == null ? null : m.getBranches().getActualValue(string).orNull();
		}, false), false, parent, id, need, editorDescription);
		this.model = model;
	}

	public ElementModelReference getModel() { return model; }

	@Override
	public List<ElementBranch> getValues() {
		ElementModel m = model.parseGeneric().orNull();
		// An unresolved model yields a fresh empty list, never null.
		return m == null ? new ArrayList<>() : CollectionUtils.asList(m.getBranches().getActualValues());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
