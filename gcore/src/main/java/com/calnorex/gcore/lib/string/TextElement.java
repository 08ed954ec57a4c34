package com.calnorex.gcore.lib.string;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.calnorex.gcore.lib.string.placeholder.Replacer;

/**
 * A text of given lines, with the placeholder values given by replace(...) if any. The text of each constant of a
 * text enum (TextEnumElement) is one of these, filled by its TextFile when it loads.
 */
public class TextElement implements Text {

	/**
	 * volatile because setLines swaps the whole list, so readers on other threads see either the
	 * old lines or the new ones, never a mix.
	 */
	private volatile List<String> lines;
	private final Replacer replacer;

	/**
	 * A text without lines, until setLines.
	 */
	public TextElement() {
		this(new ArrayList<>(), null);
	}

	public TextElement(List<String> lines) {
		this(lines, null);
	}

	public TextElement(List<String> lines, Replacer replacer) {
		// Copied so later changes to the caller's list don't change this text. Null gives no
		// lines.
		this.lines = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
		this.replacer = replacer;
	}

	@Override
	public List<String> getCurrentLines() {
		return Collections.unmodifiableList(lines);
	}

	@Override
	public Replacer getCurrentReplacer() {
		return replacer;
	}

	public void setLines(List<String> lines) {
		this.lines = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
	}

	@Override
	public String toString() {
		return String.join("\n", lines);
	}

}
