package com.calnorex.gcore.lib.serialization.adapter;

import com.calnorex.gcore.lib.serialization.data.DataIO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes values of a type as JSON through a {@link DataIO}, and reads them back knowing the version they were written
 * in: the JSON is {"version": N, "data": {...}}, N being the adapter's current version when written.
 */
public abstract class DataAdapter<T> {

	private static final TypeAdapter<JsonElement> JSON = new Gson().getAdapter(JsonElement.class);

	private final Class<T> type;
	private final int version;
	/**
	 * Built on first use, then reused.
	 */
	private TypeAdapter<T> gsonAdapter = null;

	protected DataAdapter(Class<T> type, int version) {
		this.type = type;
		this.version = version;
	}

	public abstract void write(T value, DataIO writer) throws Throwable;

	/**
	 * @param version the version the data was written in
	 */
	public abstract T read(int version, DataIO reader) throws Throwable;

	/**
	 * The Gson type adapter of the type, to register in a GsonBuilder. Failures are thrown as JsonParseException.
	 */
	public TypeAdapter<T> getGsonAdapter() {
		if (gsonAdapter == null) {
			gsonAdapter = new TypeAdapter<T>() {

				@Override
				public void write(JsonWriter out, T value) throws IOException {
					if (value == null) {
						out.nullValue();
						return;
					}
					DataIO writer = new DataIO();
					try {
						DataAdapter.this.write(value, writer);
					} catch (JsonParseException exception) {
						// Already a JsonParseException: rethrown as is, not wrapped twice.
						throw exception;
					} catch (Throwable error) {
						// Any other failure is wrapped, so Gson callers see one exception type.
						throw new JsonParseException("couldn't write " + type.getSimpleName(), error);
					}
					JsonObject root = new JsonObject();
					// Always the current version: data read in an older version is written back in
					// this one.
					root.addProperty("version", version);
					root.add("data", writer.getJson());
					JSON.write(out, root);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					JsonElement element = JsonParser.parseReader(in);
					// JSON null, primitives and arrays read as null.
					if (element == null || !element.isJsonObject()) return null;
					JsonObject root = element.getAsJsonObject();
					// No version field counts as version 1, and without a "data" object the root
					// itself is read, so JSON without the wrapper still reads.
					int dataVersion = root.has("version") ? root.get("version").getAsInt() : 1;
					JsonObject data = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : root;
					try {
						return DataAdapter.this.read(dataVersion, new DataIO(data));
					} catch (JsonParseException exception) {
						throw exception;
					} catch (Throwable error) {
						throw new JsonParseException("couldn't read " + type.getSimpleName() + " (version " + dataVersion + ")", error);
					}
				}

			};
		}
		return gsonAdapter;
	}

}
