package com.calnorex.gcore.lib.element.struct;

/**
 * Something that stands at a place of an element tree: a real element, or a node that resolves to one.
 */
public interface IElement {

	/**
	 * For an Element, its key in the parent's section: the last part of its configuration path.
	 */
	String getId();

	/** @return true if the raw values of this element contain placeholders, so its parsed value depends on the replacer */
	boolean hasParseableLocations();

	/** @return a readable name of what this element is, for messages */
	String getTypeName();

	/** @return the path of this element in the configuration of its super element ("" for a root) */
	String getConfigurationPath();

	/** @return the element that owns the file this element is read from */
	SuperElement getSuperElement();

}
