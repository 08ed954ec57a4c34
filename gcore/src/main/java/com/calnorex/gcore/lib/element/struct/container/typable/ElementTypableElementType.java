package com.calnorex.gcore.lib.element.struct.container.typable;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementFakeEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The "type" key of a typable element: the id of a type of the registry given (any case). Absent, the registry's default
 * applies (see TypableContainerElement).
 */
public class ElementTypableElementType<T extends TypableElementType<?>> extends ElementFakeEnum<T> {

	private final TypableElementTypes<T> types;

	public ElementTypableElementType(TypableElementTypes<T> types, Element parent, String id, Text editorDescription) {
		// Optional: with no "type" key, the registry's default applies instead.
		super(types.getType(), parent, id, Need.optional(), editorDescription);
		this.types = types;
	}

	/** @return the registered types, by id */
	@Override
	protected List<T> cacheOrBuild() {
		// Sorted by id so the editor's choices don't follow registration order (values() gives
		// registration order).
		return types.values().stream().sorted(Comparator.comparing(type -> type.getId())).collect(Collectors.toList());
	}

	@Override
	public String toKey(T value) {
		return value.getId();
	}

	@Override
	public T fromKey(String key) {
		// Trimmed here; the registry ignores case. A null key gives null.
		return types.safeValueOf(key == null ? null : key.trim());
	}

	@Override
	protected boolean isParsedOnLoad() {
		return true;
	}

	@Override
	public Mat editorIconOf(T value) {
		return value.getIcon();
	}

	/** A type chosen in the editor changes the type of its element: the settings of the previous type make way for the new one's. */
	@Override
	@SuppressWarnings("unchecked")
	protected void editorSelect(T value) {
		TypableContainerElement<T> parent = (TypableContainerElement<T>) getParent();
		// Choosing the current type again does nothing, so its settings and their values in the
		// file are kept.
		if (!value.equals(parent.getType())) {
			parent.changeType(value);
		}
	}

}
