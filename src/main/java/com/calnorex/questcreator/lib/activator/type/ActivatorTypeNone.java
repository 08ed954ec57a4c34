/*
 * Red-wool activator type that adds no settings of its own and is the registry's default.
 */
package com.calnorex.questcreator.lib.activator.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.questcreator.lib.activator.ActivatorType;

public final class ActivatorTypeNone extends ActivatorType {

	public ActivatorTypeNone(String id) {
		super(id, CommonMats.RED_WOOL);
	}

}
