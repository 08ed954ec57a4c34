/*
 * Configuration element for the ranking menu. On top of what ElementGUIQC defines, it adds four
 * required text entries: the name and lore for ranked entries and for unranked entries, each
 * exposed by a getter. All four are registered without a description. RankingGUIInstance reads the
 * ranked pair to build each player's head item.
 */
package com.calnorex.questcreator.lib.gui;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;

import java.io.File;

public class RankingGUIElement extends ElementGUIQC {

	private ElementString itemRankedName = addString("item_ranked_name", Need.required(), null);
	private ElementStringList itemRankedLore = addStringList("item_ranked_lore", Need.required(), null);
	private ElementString itemUnrankedName = addString("item_unranked_name", Need.required(), null);
	private ElementStringList itemUnrankedLore = addStringList("item_unranked_lore", Need.required(), null);

	public RankingGUIElement(File file, String id) {
		super(file, id);
	}

	public ElementString getItemRankedName() {
		return itemRankedName;
	}

	public ElementStringList getItemRankedLore() {
		return itemRankedLore;
	}

	public ElementString getItemUnrankedName() {
		return itemUnrankedName;
	}

	public ElementStringList getItemUnrankedLore() {
		return itemUnrankedLore;
	}

}
