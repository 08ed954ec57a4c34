/*
 * Abstract base for branch types, passing each type's id and icon to the typable element type over
 * ElementBranch.
 */
package com.calnorex.questcreator.lib.branch;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;

public abstract class BranchType extends TypableElementType<ElementBranch> {

	public BranchType(String id, Mat icon) {
		super(id, icon);
	}

}
