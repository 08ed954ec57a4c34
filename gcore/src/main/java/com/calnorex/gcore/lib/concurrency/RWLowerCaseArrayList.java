package com.calnorex.gcore.lib.concurrency;

/**
 * A list of strings stored lower-case, guarded by a read-write lock.
 */
public class RWLowerCaseArrayList extends RWArrayList<String> {

	public RWLowerCaseArrayList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Strings are lower-cased in the default locale; other objects pass through unchanged.
	 */
	@Override
	protected Object element(Object element) {
		return element instanceof String ? ((String) element).toLowerCase() : element;
	}

}
