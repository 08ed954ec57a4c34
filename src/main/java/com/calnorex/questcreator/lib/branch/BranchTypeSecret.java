/*
 * Secret branch type, shown with an iron ingot; it adds no elements of its own.
 */
package com.calnorex.questcreator.lib.branch;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;

public final class BranchTypeSecret extends BranchType {

	public BranchTypeSecret(String id) {
		super(id, CommonMats.IRON_INGOT);
	}

}
