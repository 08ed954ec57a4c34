package com.calnorex.gcore.lib.string.placeholder;

/**
 * A named matcher of a replacer (see ReplacerData.with(String, CustomMatcher)): given a whole placeholder with its
 * brackets, e.g. "{variable:kills}", gives its value, or null when the placeholder isn't one of its own.
 */
@FunctionalInterface
public interface CustomMatcher {

	/**
	 * Gets the placeholder in its written case, with inner placeholders already replaced.
	 */
	Object match(String placeholder);

}
