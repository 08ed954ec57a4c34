package com.calnorex.gcore.lib.element.struct.container.typable;

import com.calnorex.gcore.lib.compatibility.material.Mat;

/**
 * A type that a typable element (quest object, condition, branch, activator...) can have, by the "type" key of its
 * section. The type adds the settings specific to it (doFillTypeSpecificElements).
 */
public abstract class TypableElementType<E extends TypableContainerElement<?>> {

	private final String id;
	private final Mat icon;

	public TypableElementType(String id, Mat icon) {
		this.id = id;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public Mat getIcon() {
		return icon;
	}

	/**
	 * Adds to the element the settings of this type.
	 */
	public final void fillTypeSpecificElements(E element) {
		// Final so every fill goes through here; types override doFillTypeSpecificElements
		// instead.
		doFillTypeSpecificElements(element);
	}

	/**
	 * Adds to the element the settings of this type (none by default).
	 */
	protected void doFillTypeSpecificElements(E element) {
	}

	/**
	 * The id, so a type concatenated into a message shows as its id.
	 */
	@Override
	public String toString() {
		return id;
	}

}
