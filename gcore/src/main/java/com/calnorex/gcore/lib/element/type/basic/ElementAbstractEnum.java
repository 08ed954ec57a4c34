package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.EnumSelectorGUI;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One value among those getValues gives (objects of another plug-in, elements of a container...), written by its key:
 * through the serializer given, or else its enum name, id or name (getId, getName...). Keys ignore case unless said.
 */
public abstract class ElementAbstractEnum<T> extends ValueElement<T> {

	private final Class<T> type;
	private final Serializer<T> serializer;
	private final boolean caseSensitive;

	/**
	 * @param caseSensitive true if keys must match case
	 */
	public ElementAbstractEnum(Class<T> type, boolean caseSensitive, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.type = type;
		// Exactly one of type and serializer is set. Here type only serves to build a serializer
		// in getSerializer.
		this.serializer = null;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * @param caseSensitive true if keys must match case
	 */
	public ElementAbstractEnum(Serializer<T> serializer, boolean caseSensitive, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.type = null;
		this.serializer = serializer;
		this.caseSensitive = caseSensitive;
	}

	/** @return the values to choose from */
	public abstract List<T> getValues();

	// ----- keys
	/** @return the key a value is written as */
	public String toKey(T value) {
		// With a serializer, both writing and reading go through it, and getValues and
		// caseSensitive are not used.
		return serializer != null ? serializer.serialize(value) : keyOf(value);
	}

	/** @return the value of that key, or null */
	public T fromKey(String key) {
		if (serializer != null) {
			return serializer.deserialize(key);
		}
		// The lookup scans getValues on each call, calling keyOf on each value until one matches.
		return findByKey(getValues(), key, caseSensitive);
	}

	/** @return the serializer of the values (by key) */
	public Serializer<T> getSerializer() {
		// Without a serializer, a new one is built on every call, and its lookups go through
		// getValues.
		return serializer != null ? serializer : Serializer.of(type, this::toKey, this::fromKey, false);
	}

	/** @return the enum name, id or name of the value, or its string form */
	public static String keyOf(Object value) {
		if (value == null) return null;
		if (value instanceof Enum) return ((Enum<?>) value).name();
		// The names are tried in this order; the first that returns a non-null String wins. The
		// return type must be exactly String.
		for (String methodName : new String[] { "getId", "getName", "name", "getKey" }) {
			// Any failure with one name (no such method, access denied, or the method throwing)
			// moves on to the next name.
			try {
				Method method = value.getClass().getMethod(methodName);
				if (method.getParameterCount() == 0 && method.getReturnType().equals(String.class)) {
					// getMethod only finds public methods, but one declared in a non-public class
					// still needs this to be invoked.
					method.setAccessible(true);
					Object key = method.invoke(value);
					if (key != null) return (String) key;
				}
			} catch (Throwable ignored) {
			}
		}
		// value is not null here, so this gives its toString, never "null".
		return String.valueOf(value);
	}

	/** @return the value of that key among the values, or null */
	public static <T> T findByKey(List<T> values, String key, boolean caseSensitive) {
		if (key == null) return null;
		// Only the given key is trimmed, so " red " matches RED when case is ignored. The first
		// matching value wins.
		String trimmed = key.trim();
		for (T value : values) {
			String valueKey = keyOf(value);
			if (caseSensitive ? trimmed.equals(valueKey) : trimmed.equalsIgnoreCase(valueKey)) {
				return value;
			}
		}
		return null;
	}

	// ----- parse
	@Override
	protected T doParseString(String raw) throws ParsingError {
		T value = fromKey(raw.trim());
		if (value == null) {
			// The offending raw text is quoted as written, with the choices appended when
			// describeChoices can list them.
			throw new ParsingError(this, "invalid value '" + raw + "'" + describeChoices());
		}
		return value;
	}

	/** @return ", expected one of ..." (when the choices are few enough to list) */
	protected String describeChoices() {
		// A serializer can't list its values. Lists of more than 40 values are left out to keep
		// the message short.
		if (serializer != null) return "";
		List<T> values = getValues();
		if (values.isEmpty() || values.size() > 40) return "";
		StringBuilder builder = new StringBuilder(", expected one of ");
		for (int i = 0; i < values.size(); ++i) {
			builder.append(i > 0 ? ", " : "").append(toKey(values.get(i)));
		}
		return builder.toString();
	}

	@Override
	protected List<String> serialize(T value) {
		return CollectionUtils.asList(toKey(value));
	}

	/** Values may come from things loaded after this element (other files, other plug-ins): they're checked when used. */
	@Override
	protected boolean isParsedOnLoad() {
		// Not checked on load: an unknown key only shows up as a ParsingError when the value is
		// parsed.
		return false;
	}

	// ----- editor
	/** @return the icon of a value in the selector */
	public Mat editorIconOf(T value) {
		return editorIconType();
	}

	/**
	 * Left click: the value is chosen in a selector; right click: typed in the chat; control + drop: removed.
	 */
	@Override
	public void onEditorClick(ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.LEFT)) {
			EnumSelectorGUI.openSelector(call.getClicker(), false, getSerializer(), () -> {
				Map<T, Mat> choices = new LinkedHashMap<>();
				getValues().forEach(value -> choices.put(value, editorIconOf(value)));
				return choices;
			}, value -> {
				editorSelect(value);
				getSuperElement().onEditorChange(this);
				call.reopenGUI();
			}, () -> call.reopenGUI());
		} else if (call.getType().equals(ClickCall.ClickType.RIGHT)) {
			// a typed value is chosen as in the selector (a value that isn't one is kept as typed: it may hold placeholders)
			editorAskValue(call, getValueLine(0), value -> {
				// An unknown key is kept as typed instead of being rejected.
				T chosen = fromKey(value);
				if (chosen != null) editorSelect(chosen);
				else setValue(value);
			});
		} else if (call.getType().equals(ClickCall.ClickType.CONTROL_DROP)) {
			// The cast selects the String overload of setValue and unsets the element.
			setValue((String) null);
			getSuperElement().onEditorChange(this);
			call.reopenGUI();
		}
	}

	/** Sets the value chosen in the editor's selector. */
	protected void editorSelect(T value) {
		// The value is written by its key, so fromKey reads the same value back.
		setValue(toKey(value));
	}

}
