/*
 * Single-choice element whose options are the quest object nodes of whatever branch another
 * element currently references. Both the option list and deserialization resolve that branch on
 * each call through branch.parse(null), so the choices follow the branch's present objects. When
 * the branch does not resolve, the options are empty and deserialization yields null. A node is
 * serialized as its key.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.branch.element.ElementBranchReference;

import java.util.ArrayList;
import java.util.List;

public class ElementQuestObjectReference extends ElementAbstractEnum<QuestObjectNode> {

	/**
	 * Branch reference resolved on demand, never cached here.
	 */
	private final ElementBranchReference branch;

	public ElementQuestObjectReference(Element parent, ElementBranchReference branch, String id, Need need, Text editorDescription) {
		super(Serializer.of(QuestObjectNode.class, (object) -> object.getKey(), string -> {
			// Looks a stored key up in the resolved branch's objects; yields null if either the
			// branch or the key is missing.
			ElementBranch b = branch.parse(null).orNull();
			return b == null ? null : b.getObjects().getElement(string).orNull();
		}, false), false, parent, id, need, editorDescription);
		this.branch = branch;
	}

	// ----------------------------------------
	// Getters
	// ----------------------------------------

	public ElementBranchReference getModel() {
		return branch;
	}

	// ----------------------------------------
	// Implementation
	// ----------------------------------------
	
	@Override
	public List<QuestObjectNode> getValues() {
		// A fresh empty list stands in when the branch cannot be resolved.
		ElementBranch b = branch.parse(null).orNull();
		return b == null ? new ArrayList<>() : CollectionUtils.asList(b.getObjects().values());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
