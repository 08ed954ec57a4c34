package com.calnorex.gcore.lib.string;

import java.util.List;

import com.calnorex.gcore.lib.string.placeholder.Replacer;

/**
 * A constant of a text enum (e.g. a plug-in's texts): its id in the text file, and its text, which the TextFile that
 * registers the enum fills when it loads. The constant is itself a Text of those lines.
 */
public interface TextEnumElement extends Text {

	/** @return the constant's name (the enum's own name()) */
	String name();

	/** @return the id in the text file: the constant's name */
	default String getId() {
		return name();
	}

	/**
	 * Must return the same element on every call, because TextFile.load fills it with setLines and
	 * the lines are read back through it.
	 */
	TextElement getText();

	@Override
	default List<String> getCurrentLines() {
		return getText().getCurrentLines();
	}

	@Override
	default Replacer getCurrentReplacer() {
		return getText().getCurrentReplacer();
	}

}
