package com.calnorex.gcore.lib.gui.element;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;

import java.io.File;

/**
 * The confirmation GUI (guis/SYSTEM_confirm.yml of the core plug-in): a GUI with an item to confirm and one to cancel.
 */
public class ConfirmGUIElement extends ElementGUI {

	/**
	 * Both items are required, so a confirmation file missing either one is a parsing error.
	 */
	private final ElementGUIItem itemConfirm = add(new com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem(this, "item_confirm", Need.required(), null));
	private final ElementGUIItem itemCancel = add(new com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem(this, "item_cancel", Need.required(), null));

	public ConfirmGUIElement(File file, String id) {
		super(file, id);
	}

	public ElementGUIItem getItemConfirm() {
		return itemConfirm;
	}

	public ElementGUIItem getItemCancel() {
		return itemCancel;
	}

}
