/*
 * The root configuration element of a functional quest model, built from a file and an id. It
 * declares auto start (default true), maximum completions (default -1), a world restriction,
 * string model variables and the required branch list. Several accessors fulfil the
 * AbstractElementModel contract, and FunctionalQuest reads the branches and the world restriction
 * from here.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.container.ElementWorldRestriction;
import com.calnorex.gcore.lib.element.type.map.ElementStringMap;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;

import java.io.File;

/**
 * Represents a functional model
 */
public class ElementFunctionalModel extends AbstractElementModel {

	private ElementBoolean autoStart = addBoolean("auto_start", Need.optional(true), TextEditorQC.descriptionModelFunctionalAutoStart);
	/**
	 * The default passed in Need.optional and the extra argument passed to addInteger are both -1.
	 */
	private ElementInteger maxCompletions = addInteger("max_completions", Need.optional(-1), -1, TextEditorQC.descriptionQuestCompletionMaxCompletions);
	private ElementWorldRestriction worldRestriction = addWorldRestriction("world_restriction", Need.optional(), TextEditorQC.descriptionModelWorldRestriction);
	private ElementStringMap modelVariables = addStringMap("model_variables", Need.optional(), TextEditorQC.descriptionModelModelVariables);
	/**
	 * The branch list is the only required child of the model, and SlotPlacement.START_ROW puts it
	 * at the start of an editor row.
	 */
	private ElementFunctionalBranchList branches = add(new ElementFunctionalBranchList(this, "branches", Need.required(), TextEditorQC.descriptionModelBranches), SlotPlacement.START_ROW);

	public ElementFunctionalModel(File file, String id) {
		super(file, id);
	}

	// ----- accessors
	public ElementBoolean getAutoStart() {
		return autoStart;
	}

	@Override
	public ElementInteger getMaxCompletions() {
		return maxCompletions;
	}

	@Override
	public ElementWorldRestriction getWorldRestriction() {
		return worldRestriction;
	}

	@Override
	public ElementStringMap getModelVariables() {
		return modelVariables;
	}

	public ElementFunctionalBranchList getBranches() {
		return branches;
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.COMMAND_BLOCK;
	}

}
