/*
 * Command argument for ElementPool entries: it reuses SuperElementArgument, bound to the
 * ConfigQC.pools container, and passes the need type, player-only flag, permission and usage text
 * through unchanged.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.argument.SuperElementArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.pool.PoolsContainer;

public class ArgumentPool extends SuperElementArgument<ElementPool, PoolsContainer> {

	public ArgumentPool(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(ConfigQC.pools, need, playerOnly, permission, usage);
	}

}
