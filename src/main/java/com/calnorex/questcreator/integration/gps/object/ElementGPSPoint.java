/*
 * Provides an editable element whose allowed values are the GPS manager's global points; getValues
 * fetches them from the manager's singleton on every call instead of keeping them, so each call
 * reflects the points present at that moment. The editor shows it with a rail icon.
 */
package com.calnorex.questcreator.integration.gps.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.live.bemmamin.gps.logic.GPSManager;
import com.live.bemmamin.gps.logic.Point;

import java.util.List;

public class ElementGPSPoint extends ElementAbstractEnum<Point> {

	public ElementGPSPoint(Element parent, String id, Need need, Text editorDescription) {
		super(Point.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<Point> getValues() {
		return CollectionUtils.asList(GPSManager.getInstance().getGlobalPoints());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.RAIL;
	}

}
