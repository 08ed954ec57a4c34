/*
 * Configuration element for the start-confirm GUI. It adds a required confirm item under
 * item_confirm and an optional cancel item under item_cancel to the base GUI element. Its getters
 * hand them to the GUI builder.
 */
package com.calnorex.questcreator.lib.activator;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;

import java.io.File;

public class ActivatorPhysicalStartConfirmGUIElement extends ElementGUIQC {
	
	// attributes
	private ElementGUIItem itemConfirm = add(new ElementGUIItem(this, "item_confirm", Need.required(), null));
	/**
	 * Optional, so the cancel item may be left out of the configuration.
	 */
	private ElementGUIItem itemCancel = add(new ElementGUIItem(this, "item_cancel", Need.optional(), null));

	public ActivatorPhysicalStartConfirmGUIElement(File folder, String id) {
		super(folder, id);
	}

	public ElementGUIItem getItemConfirm() {
		return itemConfirm;
	}

	public ElementGUIItem getItemCancel() {
		return itemCancel;
	}

}
