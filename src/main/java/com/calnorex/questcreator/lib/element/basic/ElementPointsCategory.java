/*
 * Configuration element whose value is picked from the points categories held in
 * ConfigQC.pointsCategories, listed in order of their ids.
 */
package com.calnorex.questcreator.lib.element.basic;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementFakeEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.points.PointsCategory;

import java.util.Comparator;
import java.util.List;

public class ElementPointsCategory extends ElementFakeEnum<PointsCategory> {

	public ElementPointsCategory(Element parent, String id, Need need, Text editorDescription) {
		super(PointsCategory.class, parent, id, need, editorDescription);
	}

	// ----- values
	private static RWWeakHashMap<Object, List<PointsCategory>> cache = new RWWeakHashMap<>(1, 1f);
	
	@Override
	protected List<PointsCategory> cacheOrBuild() {
		// The supplier streams the configured categories sorted by id, so ids b, a, c come out as
		// a, b, c.
		return cachedOrBuild(cache, () -> ConfigQC.pointsCategories.values().stream().sorted(Comparator.comparing(e -> e.getId())));
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.ENDER_CHEST;
	}

}
