/*
 * Holds the configuration for the leader's coop menu: three required button items, disband, invite
 * and start, registered in the field initializers and read by CoopGUILeader through the getters.
 * The head templates in that menu come from CoopGUICoopElement instead.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;

import java.io.File;

public class CoopGUILeaderElement extends ElementGUIQC {

	private ElementGUIItem itemDisband = add(new ElementGUIItem(this, "item_disband", Need.required(), null));
	private ElementGUIItem itemInvite = add(new ElementGUIItem(this, "item_invite", Need.required(), null));
	private ElementGUIItem itemStart = add(new ElementGUIItem(this, "item_start", Need.required(), null));

	public CoopGUILeaderElement(File file, String id) {
		super(file, id);
	}

	public ElementGUIItem getItemDisband() {
		return itemDisband;
	}

	public ElementGUIItem getItemInvite() {
		return itemInvite;
	}

	public ElementGUIItem getItemStart() {
		return itemStart;
	}

}
