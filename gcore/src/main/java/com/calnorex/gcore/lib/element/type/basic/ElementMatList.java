/*
 * A list of materials read through Serializer.MAT by ElementValueList. Unlike that base, it is
 * parsed on load, and its editor icon is the first material listed.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * Materials, by id (e.g. DIAMOND_ORE), one per line.
 */
public class ElementMatList extends ElementValueList<Mat> {

	public ElementMatList(Element parent, String id, Need need, Text editorDescription) {
		super(Serializer.MAT, parent, id, need, editorDescription);
	}

	@Override
	protected boolean isParsedOnLoad() {
		return true;
	}

	@Override
	public Mat editorIconType() {
		List<Mat> mats = hasParseableLocations() ? null : parseGeneric().orNull();
		// Dirt is used when parsing was skipped, failed or gave an empty list; otherwise the first
		// material is the icon.
		return mats == null || mats.isEmpty() ? CommonMats.DIRT : mats.get(0);
	}

}
