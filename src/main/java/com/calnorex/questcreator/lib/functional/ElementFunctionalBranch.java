/*
 * A branch of a functional model, made of a required list of quest objects, a required reference
 * to the object the branch starts at, and an optional starts_directly flag that defaults to true.
 * Each field registers itself as a child during field initialization, so declaration order is the
 * order in which the children are added.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.quest.Quest;

public class ElementFunctionalBranch extends ContainerElement {

	private ElementFunctionalQuestObjectList objects = add(new ElementFunctionalQuestObjectList(this, "objects", Need.required(), TextEditorQC.descriptionBranchObjects));
	/**
	 * startsAt is given the objects field, which is already set only because field initializers
	 * run top to bottom; placing this line above objects would pass null.
	 */
	private ElementFunctionalQuestObjectRelativeReference startsAt = add(new ElementFunctionalQuestObjectRelativeReference(this, objects, "starts_at", Need.required(), TextEditorQC.descriptionBranchStartsAt));
	private ElementBoolean startsDirectly = addBoolean("starts_directly", Need.optional(true), TextEditorQC.descriptionBranchStartsDirectly);

	public ElementFunctionalBranch(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- accessors
	public ElementFunctionalQuestObjectList getObjects() {
		return objects;
	}

	public ElementFunctionalQuestObjectRelativeReference getStartsAt() {
		return startsAt;
	}

	public ElementBoolean getStartsDirectly() {
		return startsDirectly;
	}

	// ----- utils
	public ElementFunctionalQuestObject getValidBranchObject(Quest quest, String objectId) {
		ElementFunctionalQuestObject object = objects.getElement(objectId).orNull();
		if (object != null) {
			return object;
		} else {
			throw new IllegalStateException("couldn't find object with id '" + objectId + "' in branch'" + getId() + "' in model '" + quest.getModelId() + "'");
		}
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.PAPER;
	}

}
