/*
 * Offers a quest editor field whose choices are the bosses known to the Boss plugin, shown with a
 * zombie head icon.
 */
package com.calnorex.questcreator.integration.boss.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

import org.mineacademy.boss.api.Boss;
import org.mineacademy.boss.api.BossAPI;

public class ElementBoss extends ElementAbstractEnum<Boss> {

	public ElementBoss(Element parent, String id, Need need, Text editorDescription) {
		super(Boss.class, false, parent, id, need, editorDescription);
	}

	// ----- base
	@Override
	public List<Boss> getValues() {
		// The list is fetched from the Boss plugin on every call rather than stored, so it follows
		// whatever bosses exist at that moment.
		return CollectionUtils.asList(BossAPI.getBosses());
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.ZOMBIE_HEAD;
	}

}
