/*
 * Command argument for ElementGUIQC entries: it reuses SuperElementArgument, bound to the
 * ConfigQC.guis container, and passes the need type, player-only flag, permission and usage text
 * through unchanged.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.argument.SuperElementArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.gui.element.GUIsContainer;

public class ArgumentGUI extends SuperElementArgument<ElementGUIQC, GUIsContainer> {

	public ArgumentGUI(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(ConfigQC.guis, need, playerOnly, permission, usage);
	}

}
