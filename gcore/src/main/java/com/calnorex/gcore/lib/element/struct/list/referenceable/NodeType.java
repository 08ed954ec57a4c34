package com.calnorex.gcore.lib.element.struct.list.referenceable;

/**
 * Whether an entry of a list is defined in place or refers to a global element (written "global@id").
 */
public enum NodeType {

	/**
	 * LOCAL: a section in place. GLOBAL: a "global@id" string.
	 */
	LOCAL,
	GLOBAL;

}
