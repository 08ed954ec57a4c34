/*
 * Keeps strings lower-cased in a HashSet: add lowers before storing, and contains and remove lower
 * before looking up, so membership ignores case and iteration yields the lower-case forms.
 */
package com.calnorex.gcore.lib.collection;

import java.util.HashSet;

/**
 * A hash set of strings stored lower-case, so lookups ignore case.
 */
public class LowerCaseHashSet extends HashSet<String> {

	private static final long serialVersionUID = 1L;

	private static Object lower(Object element) {
		return element instanceof String ? ((String) element).toLowerCase() : element;
	}

	@Override
	public boolean add(String element) {
		return super.add(element == null ? null : element.toLowerCase());
	}

	@Override
	public boolean contains(Object element) {
		return super.contains(lower(element));
	}

	@Override
	public boolean remove(Object element) {
		return super.remove(lower(element));
	}

}
