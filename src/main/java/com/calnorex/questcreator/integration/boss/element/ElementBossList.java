/*
 * Editor element for choosing a list of bosses. Its possible values are whatever the Boss API
 * reports when getValues is called, and it shows a zombie head icon.
 */
package com.calnorex.questcreator.integration.boss.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnumList;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

import org.mineacademy.boss.api.Boss;
import org.mineacademy.boss.api.BossAPI;

public class ElementBossList extends ElementAbstractEnumList<Boss> {

	public ElementBossList(final Element parent, final String id, final Need need, final Text editorDescription) {
		super(Boss.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<Boss> getValues() {
		// The bosses are fetched from the Boss API on each call rather than cached in this
		// element.
		return CollectionUtils.asList(BossAPI.getBosses());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.ZOMBIE_HEAD;
	}

}
