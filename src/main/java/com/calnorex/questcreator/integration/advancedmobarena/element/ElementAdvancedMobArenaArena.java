/*
 * Editor element that offers the arenas currently known to AdvancedMobArena as the selectable
 * values, shown with a diamond sword icon.
 */
package com.calnorex.questcreator.integration.advancedmobarena.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

import su.nightexpress.ama.AMA;
import su.nightexpress.ama.api.arena.IArena;

public class ElementAdvancedMobArenaArena extends ElementAbstractEnum<IArena> {

	public ElementAdvancedMobArenaArena(Element parent, String id, Need need, Text editorDescription) {
		super(IArena.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<IArena> getValues() {
		// The list is rebuilt from the arena manager on every call, so arenas added or removed
		// later show up the next time values are requested.
		return CollectionUtils.asList(AMA.getInstance().getArenaManager().getArenas());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_SWORD;
	}
}
