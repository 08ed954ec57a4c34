package com.calnorex.gcore.lib.element.struct.container.typable;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;

/**
 * A container whose settings depend on its type (the "type" key, a TypableElementType of the registry given): its own
 * children, then those its type adds. The type is resolved when first asked or when read (the registry's default if the
 * key is absent); changing it replaces the type's settings.
 */
public abstract class TypableContainerElement<T extends TypableElementType<?>> extends ContainerElement {

	private final TypableElementTypes<T> types;
	private final ElementTypableElementType<T> typeElement;
	/**
	 * Volatile so the unsynchronized first check in getType sees a type fully applied by another
	 * thread.
	 */
	private volatile T type = null;
	private final List<String> typeSpecificIds = new ArrayList<>();

	public TypableContainerElement(TypableElementTypes<T> types, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.types = types;
		// Runs inside this constructor, before the field initializers of the subclass, so addType
		// must not rely on them.
		this.typeElement = addType();
	}

	/**
	 * Adds the element of the "type" key (called by the constructor, so it is the first child).
	 * @return that element
	 */
	protected abstract ElementTypableElementType<T> addType();

	// ----- type
	/**
	 * @return the type, resolved (and its settings added) on the first call
	 */
	public T getType() {
		if (type == null) {
			synchronized (this) {
				if (type == null) {
					// Lets getType be called before any read: the raw value is loaded on demand.
					if (typeElement.getRawValue() == null) {
						typeElement.loadRaw();
					}
					applyType(resolveType());
				}
			}
		}
		return type;
	}

	private T resolveType() {
		T parsed;
		try {
			parsed = typeElement.parseNoCatch(Replacer.GENERIC);
		} catch (ParsingError error) {
			parsed = null;  // reported by the type element's read
		}
		return parsed != null ? parsed : types.defaultValue();
	}

	/**
	 * Sets the type (written to the "type" key): the settings of the previous type are removed (from the file too) and those
	 * of the new one are added.
	 */
	public synchronized void changeType(T newType) {
		YMLConfiguration config = getSuperConfiguration();
		for (String id : new ArrayList<>(typeSpecificIds)) {
			Element element = getElement(id).orNull();
			// Writing null clears the key, so the old type's values don't stay in the file under
			// the new type.
			if (config != null && element != null) {
				config.write(element.getConfigurationPath(), null);
			}
		}
		// The key is written before the new settings are added, so applyType and onTypeChange see
		// the new type already saved.
		typeElement.setValue(newType == null ? null : newType.getId());
		applyType(newType);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void applyType(T newType) {
		// Kept for onTypeChange, since type is overwritten below.
		T oldType = type;
		for (String id : typeSpecificIds) {
			remove(id);
		}
		typeSpecificIds.clear();
		type = newType;
		if (newType != null) {
			// Whatever ids fillTypeSpecificElements adds, beyond these, are recorded as the type's
			// own and removed on the next change.
			List<String> before = getElementIds();
			((TypableElementType) newType).fillTypeSpecificElements(this);
			for (String id : getElementIds()) {
				if (!before.contains(id)) {
					typeSpecificIds.add(id);
				}
			}
		}
		onTypeChange(oldType, newType);
	}

	/**
	 * Called once the type was set (oldType is null the first time).
	 */
	public void onTypeChange(T oldType, T newType) {
	}

	// ----- read
	@Override
	protected void doRead() throws Throwable {
		// A root element (no parent) is never reported as missing.
		if (isRequiredHere() && getParent() != null && !readContains()) {
			throw new ParsingError(this, "missing required " + getTypeName());
		}
		typeElement.read();
		T newType = resolveType();
		synchronized (this) {
			// An unchanged type keeps its settings elements; applying it again would remove and
			// recreate them.
			if (type == null || !newType.equals(type)) {
				applyType(newType);
			}
		}
		for (Element element : getElements()) {
			// Already read above, before the type was resolved.
			if (element != typeElement) {
				element.read();
			}
		}
	}

}
