/*
 * Command argument for ElementState entries: it reuses SuperElementArgument, bound to the
 * ConfigQC.states container, and passes the need type, player-only flag, permission and usage text
 * through unchanged.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.argument.SuperElementArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.state.ElementState;
import com.calnorex.questcreator.lib.state.StatesContainer;

public class ArgumentState extends SuperElementArgument<ElementState, StatesContainer> {

	public ArgumentState(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(ConfigQC.states, need, playerOnly, permission, usage);
	}

}
