package com.calnorex.gcore.lib.time.duration;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.time.TimeUnit;

import java.util.List;

/**
 * A duration, "<number> <unit>" (e.g. "30 seconds", "5 MINUTE"; a bare number is milliseconds), parsed in milliseconds.
 * When absent, the default amount in the default unit applies (if given).
 */
public class ElementDuration extends ValueElement<Long> {

	private final Integer defaultValue;
	private final TimeUnit defaultUnit;

	/**
	 * @param defaultValue the duration used when absent, in defaultUnit (null for none)
	 */
	public ElementDuration(Element parent, String id, Need need, Integer defaultValue, TimeUnit defaultUnit, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.defaultValue = defaultValue;
		this.defaultUnit = defaultUnit;
	}

	@Override
	protected Long doParseString(String raw) throws ParsingError {
		// A null result means the text is not a duration; it becomes a parsing error that quotes
		// the raw text.
		Long millis = YMLConfiguration.parseDurationMillis(raw);
		if (millis == null) {
			throw new ParsingError(this, "invalid duration '" + raw + "'");
		}
		return millis;
	}

	/** The default of the Need (milliseconds), else the default amount in the default unit, else null. */
	@Override
	protected Long getDefaultValue() {
		Object value = getNeed().getDefaultValue();
		// A Need default of any Number type is taken as milliseconds already, so a Need default of
		// 30 means 30 ms.
		if (value instanceof Number) return ((Number) value).longValue();
		// Both an amount and a unit are needed; for example, 5 MINUTE gives 300000.
		return defaultValue != null && defaultUnit != null ? defaultUnit.toMillis(defaultValue) : null;
	}

	@Override
	protected List<String> serialize(Long value) {
		// The value is written back as a bare number, which is read again as milliseconds.
		return CollectionUtils.asList(String.valueOf(value));
	}

}
