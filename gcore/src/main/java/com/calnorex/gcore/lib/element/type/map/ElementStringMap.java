package com.calnorex.gcore.lib.element.type.map;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.map.AbstractMapElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Strings by key, the values parsed with the replacer's placeholders: "model_variables: {difficulty: hard, reward: 10}".
 */
public class ElementStringMap extends AbstractMapElement<String, ElementString> implements ParseableElement<Map<String, String>> {

	public ElementStringMap(Element parent, String id, Need need, Text editorDescription) {
		super(String.class, null, parent, id, need, editorDescription);
	}

	/** @return the values by key, in file order */
	@Override
	public Map<String, String> parseNoCatch(Replacer replacer) throws ParsingError {
		Map<String, String> result = new LinkedHashMap<>();
		for (Map.Entry<String, ElementString> entry : entries()) {
			String value = entry.getValue().parseNoCatch(replacer);
			if (value != null) {
				result.put(entry.getKey(), value);
			}
		}
		return result;
	}

	// ----- read and write
	@Override
	protected void clearBeforeRead() {
		clear();
	}

	@Override
	protected void doRead() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		if (config != null) {
			for (String key : config.readKeysForSection(getConfigurationPath())) {
				add(key, new ElementString(this, key, Need.required(), null)).read();
			}
		}
		if (isRequiredHere() && isEmpty()) {
			throw new ParsingError(this, "missing required " + getTypeName());
		}
	}

	@Override
	protected void doWrite() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		if (config != null) {
			config.write(getConfigurationPath(), null);
		}
		for (ElementString element : values()) {
			element.write();
		}
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}

}
