/*
 * Command argument that resolves input to a GUI element in the shared ConfigQC.guis container; all
 * lookup and matching come from SuperElementArgument, and this class only supplies that container.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.argument.SuperElementArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.gui.element.GUIsContainer;

public class ArgumentGUIQC extends SuperElementArgument<ElementGUIQC, GUIsContainer> {

	public ArgumentGUIQC(NeedType need, boolean isPlayerOnly, Permission permission, Text usage) {
		super(ConfigQC.guis, need, isPlayerOnly, permission, usage);
	}

}
