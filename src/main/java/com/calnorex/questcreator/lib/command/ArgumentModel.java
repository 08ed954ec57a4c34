/*
 * Command argument for ElementModel entries: it reuses SuperElementArgument, bound to the
 * ConfigQC.models container, and passes the need type, player-only flag, permission and usage text
 * through unchanged.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.argument.SuperElementArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ModelsContainer;

public class ArgumentModel extends SuperElementArgument<ElementModel, ModelsContainer> {

	public ArgumentModel(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(ConfigQC.models, need, playerOnly, permission, usage);
	}

}
