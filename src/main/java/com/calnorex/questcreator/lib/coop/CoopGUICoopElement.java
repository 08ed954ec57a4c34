/*
 * Holds the configuration for the coop member menu: the leave button item, plus name and lore
 * templates for the leader's head and for each member's head, which
 * CoopGUILeader.addPlayersHolders parses with a {player} placeholder. All five entries are
 * registered as required by the add, addString and addStringList calls in the field initializers.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;

import java.io.File;

public class CoopGUICoopElement extends ElementGUIQC {

	private ElementGUIItem itemLeave = add(new ElementGUIItem(this, "item_leave", Need.required(), null));
	/**
	 * These head templates are read by both coop menus, because addPlayersHolders always takes
	 * them from guiCoopCoop.
	 */
	private ElementString itemPlayerLeaderName = addString("item_player_leader_name", Need.required(), null);
	private ElementStringList itemPlayerLeaderLore = addStringList("item_player_leader_lore", Need.required(), null);
	private ElementString itemPlayerCoopName = addString("item_player_coop_name", Need.required(), null);
	private ElementStringList itemPlayerCoopLore = addStringList("item_player_coop_lore", Need.required(), null);

	public CoopGUICoopElement(File file, String id) {
		super(file, id);
	}

	public ElementGUIItem getItemLeave() {
		return itemLeave;
	}

	public ElementString getItemPlayerLeaderName() {
		return itemPlayerLeaderName;
	}

	public ElementStringList getItemPlayerLeaderLore() {
		return itemPlayerLeaderLore;
	}

	public ElementString getItemPlayerCoopName() {
		return itemPlayerCoopName;
	}

	public ElementStringList getItemPlayerCoopLore() {
		return itemPlayerCoopLore;
	}

}
