/*
 * Describes, as an editable configuration container, the per-quest part of a state. It holds three
 * optional string maps (branches, individual branches and model variables) and two optional
 * quest-object lists, one for before the state and one for after it. Each child is built in a
 * field initializer with this container as owner and an editor description from TextEditorQC. The
 * getters return those same instances, for reading or editing.
 */
package com.calnorex.questcreator.lib.state;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.map.ElementStringMap;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectList;

public class ElementQuestState extends ContainerElement {

	// ----- elements
	private ElementStringMap branches = addStringMap("branches", Need.optional(), TextEditorQC.descriptionQuestStateBranches);
	private ElementStringMap individualBranches = addStringMap("individual_branches", Need.optional(), TextEditorQC.descriptionQuestStateIndividualBranches);
	private ElementStringMap modelVariables = addStringMap("model_variables", Need.optional(), TextEditorQC.descriptionQuestStateModelVariables);
	/**
	 * The object lists are given this container as their parent explicitly, whereas the string
	 * maps are created through addStringMap.
	 */
	private ElementQuestObjectList preStateObjects = add(new ElementQuestObjectList(this, "pre_state_objects", Need.optional(), TextEditorQC.descriptionQuestStatePreStateObjects));
	private ElementQuestObjectList postStateObjects = add(new ElementQuestObjectList(this, "post_state_objects", Need.optional(), TextEditorQC.descriptionQuestStatePostStateObjects));

	// ----- constructors
	public ElementQuestState(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- get & set
	public ElementStringMap getBranches() {
		return branches;
	}

	public ElementStringMap getIndividualBranches() {
		return individualBranches;
	}

	public ElementStringMap getModelVariables() {
		return modelVariables;
	}

	public ElementQuestObjectList getPreStateObjects() {
		return preStateObjects;
	}

	public ElementQuestObjectList getPostStateObjects() {
		return postStateObjects;
	}
	
	/**
	 * Same command block icon as ElementState, so quest entries and the state itself look alike in
	 * the editor.
	 */
	public Mat editorIconType() {
		return CommonMats.COMMAND_BLOCK;
	}

}
