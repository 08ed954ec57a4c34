/*
 * Offers DungeonsXL dungeons as an enumerated editor choice, shown with a diamond sword icon, and
 * passes Dungeon as the value class to the parent enum element.
 */
package com.calnorex.questcreator.integration.dungeonsxl.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import de.erethon.dungeonsxl.DungeonsXL;
import de.erethon.dungeonsxl.api.dungeon.Dungeon;

import java.util.List;

public class ElementDungeonsXLDungeon extends ElementAbstractEnum<Dungeon> {

	public ElementDungeonsXLDungeon(Element parent, String id, Need need, Text editorDescription) {
		super(Dungeon.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<Dungeon> getValues() {
		// The choices are read from the DungeonsXL registry on each call instead of being stored,
		// so they reflect whichever dungeons are registered at that moment.
		return CollectionUtils.asList(DungeonsXL.getInstance().getDungeonRegistry().getAll());
	}
	
	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_SWORD;
	}

}
