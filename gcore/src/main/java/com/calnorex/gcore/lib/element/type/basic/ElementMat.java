/*
 * Reads a material by id through Serializer.MAT, rejecting unknown ids with a ParsingError, and
 * writes it back through the same serializer. The editor icon shows the material itself when it
 * can be parsed generically.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * A material, by id (e.g. DIAMOND_ORE).
 */
public class ElementMat extends ValueElement<Mat> {

	public ElementMat(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected Mat doParseString(String raw) throws ParsingError {
		Mat mat = Serializer.MAT.deserialize(raw.trim());
		if (mat == null) {
			throw new ParsingError(this, "invalid material '" + raw + "'");
		}
		return mat;
	}

	@Override
	protected List<String> serialize(Mat value) {
		return CollectionUtils.asList(Serializer.MAT.serialize(value));
	}

	@Override
	public Mat editorIconType() {
		// When hasParseableLocations is true, parseGeneric isn't called. That case, or an absent
		// parse result, leaves mat null, so the icon falls back to dirt.
		Mat mat = hasParseableLocations() ? null : parseGeneric().orNull();
		return mat != null ? mat : CommonMats.DIRT;
	}

}
