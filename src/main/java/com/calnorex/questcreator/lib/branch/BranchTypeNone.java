/*
 * Default branch type, shown with a gold ingot, which gives its branches an optional display name
 * string on top of whatever the base type adds.
 */
package com.calnorex.questcreator.lib.branch;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;

public final class BranchTypeNone extends BranchType {

	public BranchTypeNone(String id) {
		super(id, CommonMats.GOLD_INGOT);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementBranch branch) {
		// Keeps the elements the base type adds before the display name is added.
		super.doFillTypeSpecificElements(branch);
		branch.addString("display_name", Need.optional(), TextEditorQC.descriptionBranchDisplayName);
	}

}
