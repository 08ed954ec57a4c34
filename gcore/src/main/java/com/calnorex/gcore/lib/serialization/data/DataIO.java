package com.calnorex.gcore.lib.serialization.data;

import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.tuple.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Reads and writes the fields of a JSON object by key. Values are written as JSON numbers, booleans and strings
 * (enums by name, pairs as an array of two strings, other types through their registered {@link Serializer});
 * objects, lists and maps nest. Reading a missing field gives null (or the given container, left as it is).
 */
public class DataIO {

	/**
	 * Reads one entry of a map: its key as written, its JSON value, and a reader (of the map object for simple maps,
	 * of the entry's own object for object maps). A null result leaves the entry out.
	 */
	@FunctionalInterface
	public interface EntryReader<V> {
		V read(String key, JsonElement value, DataIO reader);
	}

	private final JsonObject json;

	public DataIO() {
		this(new JsonObject());
	}

	public DataIO(JsonObject json) {
		this.json = json;
	}

	public JsonObject getJson() {
		return json;
	}

	// ----- write

	/**
	 * Writes the value (nothing for null).
	 */
	public void write(String key, Object value) {
		// The key is then absent, so it reads back as null.
		if (value != null) {
			json.add(key, toJson(value));
		}
	}

	public void writeObject(String key, Consumer<DataIO> writer) {
		DataIO object = new DataIO();
		writer.accept(object);
		// Added even if the writer wrote nothing, as an empty object.
		json.add(key, object.json);
	}

	/**
	 * Writes the elements as strings (their serialized form).
	 */
	public void writeSerializedList(String key, Collection<?> list) {
		JsonArray array = new JsonArray();
		for (Object element : list) {
			// Null elements stay as JSON null; reading the list back skips them.
			array.add(element == null ? JsonNull.INSTANCE : new JsonPrimitive(serialize(element)));
		}
		json.add(key, array);
	}

	/**
	 * Writes the elements as JSON values, as {@link #write(String, Object)} does.
	 */
	public void writeDirectList(String key, Collection<?> list) {
		JsonArray array = new JsonArray();
		for (Object element : list) {
			array.add(element == null ? JsonNull.INSTANCE : toJson(element));
		}
		json.add(key, array);
	}

	private static JsonElement toJson(Object value) {
		// Order matters: JSON trees go in as they are, booleans and numbers stay JSON primitives,
		// and only the rest becomes a string.
		if (value instanceof JsonElement) return (JsonElement) value;
		if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
		if (value instanceof Number) return new JsonPrimitive((Number) value);
		if (value instanceof Pair) {
			Pair<?, ?> pair = (Pair<?, ?>) value;
			JsonArray array = new JsonArray();
			array.add(pair.getA() == null ? JsonNull.INSTANCE : new JsonPrimitive(serialize(pair.getA())));
			array.add(pair.getB() == null ? JsonNull.INSTANCE : new JsonPrimitive(serialize(pair.getB())));
			return array;
		}
		return new JsonPrimitive(serialize(value));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String serialize(Object value) {
		// Simple types by toString and enums by name, so they need no registered serializer.
		if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character || value instanceof UUID) return value.toString();
		if (value instanceof Enum) return ((Enum<?>) value).name();
		// Looked up from the runtime class, so a subclass uses its closest registered supertype or
		// interface.
		Serializer serializer = Serializer.get(value.getClass());
		if (serializer == null) {
			throw new IllegalArgumentException("no serializer for " + value.getClass().getName());
		}
		return serializer.serialize(value);
	}

	// ----- read values

	public String readString(String key) {
		JsonElement element = json.get(key);
		if (element == null || element.isJsonNull()) return null;
		// Objects and arrays give their JSON text; numbers and booleans give their text, e.g. "12"
		// or "true".
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	public UUID readUUID(String key) {
		return ObjectUtils.uuidOrNull(readString(key));
	}

	public Long readLong(String key) {
		Number value = readNumber(key);
		// A decimal is cut toward zero: 2.9 reads as 2.
		return value == null ? null : value.longValue();
	}

	public Integer readInteger(String key) {
		Number value = readNumber(key);
		// Cut toward zero like readLong; a whole number outside the int range wraps around.
		return value == null ? null : value.intValue();
	}

	private Number readNumber(String key) {
		JsonElement element = json.get(key);
		if (element == null || !element.isJsonPrimitive()) return null;
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isNumber()) return primitive.getAsNumber();
		// A number written as a string is parsed too, tried as a long first so "12" stays whole,
		// then as a double.
		String raw = primitive.getAsString().trim();
		Long asLong = NumberUtils.longOrNull(raw);
		return asLong != null ? asLong : NumberUtils.doubleOrNull(raw);
	}

	public Boolean readBoolean(String key) {
		String value = readString(key);
		// Only "true" or "false", in any case; other text gives null, not false.
		return value == null ? null : (value.equalsIgnoreCase("true") ? Boolean.TRUE : (value.equalsIgnoreCase("false") ? Boolean.FALSE : null));
	}

	public <E extends Enum<E>> E readEnum(String key, Class<E> type) {
		return ObjectUtils.safeValueOf(readString(key), type);
	}

	/**
	 * Reads a value written as text, through the type's serializer.
	 */
	public <T> T readSerialized(String key, Class<T> type) {
		return deserialize(readString(key), type);
	}

	/**
	 * Reads a pair written as an array of two texts, each given to its function (a missing side stays null).
	 */
	public <A, B> Pair<A, B> readPair(String key, Function<String, A> a, Function<String, B> b) {
		JsonElement element = json.get(key);
		// Not an array, or fewer than two elements: null; extra elements are ignored.
		if (element == null || !element.isJsonArray() || element.getAsJsonArray().size() < 2) return null;
		JsonArray array = element.getAsJsonArray();
		String rawA = array.get(0).isJsonNull() ? null : array.get(0).getAsString();
		String rawB = array.get(1).isJsonNull() ? null : array.get(1).getAsString();
		return Pair.of(rawA == null ? null : a.apply(rawA), rawB == null ? null : b.apply(rawB));
	}

	@SuppressWarnings("unchecked")
	private static <T> T deserialize(String raw, Class<T> type) {
		if (raw == null) return null;
		// Simple types are read directly and need no registered serializer.
		if (type.equals(String.class)) return (T) raw;
		if (type.equals(UUID.class)) return (T) ObjectUtils.uuidOrNull(raw);
		if (type.equals(Integer.class)) return (T) NumberUtils.integerOrNull(raw);
		if (type.equals(Long.class)) return (T) NumberUtils.longOrNull(raw);
		if (type.equals(Double.class)) return (T) NumberUtils.doubleOrNull(raw);
		if (type.equals(Boolean.class)) return (T) (raw.equalsIgnoreCase("true") ? Boolean.TRUE : (raw.equalsIgnoreCase("false") ? Boolean.FALSE : null));
		if (type.isEnum()) return (T) ObjectUtils.safeValueOf(raw, (Class) type);
		// A type with no serializer throws instead of reading null.
		Serializer<T> serializer = Serializer.get(type);
		if (serializer == null) {
			throw new IllegalArgumentException("no serializer for " + type.getName());
		}
		return serializer.deserialize(raw);
	}

	// ----- read lists

	public <T> List<T> readSerializedList(String key, Class<T> type) {
		return readSerializedList(key, new ArrayList<>(), raw -> deserialize(raw, type));
	}

	public <T, C extends Collection<T>> C readSerializedList(String key, Class<T> type, C container) {
		return readSerializedList(key, container, raw -> deserialize(raw, type));
	}

	/**
	 * Adds to the container each element of the list read as text by the deserializer (null results left out).
	 */
	public <T, C extends Collection<T>> C readSerializedList(String key, C container, Function<String, T> deserializer) {
		JsonElement element = json.get(key);
		if (element != null && element.isJsonArray()) {
			for (JsonElement item : element.getAsJsonArray()) {
				// JSON nulls are skipped before the deserializer sees them.
				if (item.isJsonNull()) continue;
				// Nested arrays and objects are given as their JSON text.
				T value = deserializer.apply(item.isJsonPrimitive() ? item.getAsString() : item.toString());
				if (value != null) {
					container.add(value);
				}
			}
		}
		return container;
	}

	// ----- read objects and maps

	/**
	 * Gives a reader of the nested object to the function and returns its result (null if there is no such object).
	 */
	public <T> T readObject(String key, Function<DataIO, T> reader) {
		JsonElement element = json.get(key);
		// Only an object counts; a missing key or another kind of value gives null without calling
		// the reader.
		return element != null && element.isJsonObject() ? reader.apply(new DataIO(element.getAsJsonObject())) : null;
	}

	public <T> T readObjectOrElse(String key, Function<DataIO, T> reader, T orElse) {
		T value = readObject(key, reader);
		// Also used when the reader itself returns null.
		return value != null ? value : orElse;
	}

	/**
	 * Puts in the map an entry for each field of the nested object: the field name read as the key type, the value
	 * given by the entry reader, which reads the map object (e.g. {@code (k, v, r) -> r.readString(k)}).
	 */
	public <K, V, M extends Map<K, V>> M readSimpleMap(String key, Class<K> keyType, M map, EntryReader<V> reader) {
		return readMap(key, keyType, map, reader, false);
	}

	/**
	 * Puts in the map an entry for each object field of the nested object: the field name read as the key type, the
	 * value given by the entry reader, which reads the field's own object.
	 */
	public <K, V, M extends Map<K, V>> M readObjectMap(String key, Class<K> keyType, M map, EntryReader<V> reader) {
		return readMap(key, keyType, map, reader, true);
	}

	private <K, V, M extends Map<K, V>> M readMap(String key, Class<K> keyType, M map, EntryReader<V> reader, boolean objects) {
		JsonElement element = json.get(key);
		// Missing or not an object: the map comes back unchanged.
		if (element == null || !element.isJsonObject()) return map;
		JsonObject object = element.getAsJsonObject();
		// Simple maps share one reader of the whole map object, so an entry reader reads its own
		// value by key.
		DataIO mapReader = new DataIO(object);
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			// Object maps skip fields that aren't objects.
			if (objects && !entry.getValue().isJsonObject()) continue;
			// A key type with no serializer throws here; a key that doesn't read gives null and
			// its entry is dropped.
			K mapKey = deserialize(entry.getKey(), keyType);
			if (mapKey == null) continue;
			V value = reader.read(entry.getKey(), entry.getValue(), objects ? new DataIO(entry.getValue().getAsJsonObject()) : mapReader);
			if (value != null) {
				// An existing entry with the same key is replaced.
				map.put(mapKey, value);
			}
		}
		return map;
	}

}
