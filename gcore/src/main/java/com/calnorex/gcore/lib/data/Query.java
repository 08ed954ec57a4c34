package com.calnorex.gcore.lib.data;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * An SQL statement built of parts: each part is SQL text, the values of its '?' placeholders (bound as parameters
 * when run) and optionally the key of the row it writes (rows are separated by commas), so that one row can be logged
 * alone. A statement without values is run as plain text, so that a '?' inside an escaped value is no placeholder.
 */
public class Query {

	/**
	 * Kept in order; the '?' of all parts, in order, match getParameters().
	 */
	private final List<Part> parts = new ArrayList<>();

	public Query() {
	}

	public Query(String sql, Object... parameters) {
		add(sql, parameters);
	}

	// ----- building

	public Query add(String sql, Object... parameters) {
		parts.add(new Part(null, sql, parameters));
		return this;
	}

	protected Query addRow(String rowKey, String sql, Object... parameters) {
		parts.add(new Part(rowKey, sql, parameters));
		return this;
	}

	/**
	 * The statement's text, with '?' for its values (rows separated by commas).
	 */
	public String getSQL() {
		StringBuilder builder = new StringBuilder();
		boolean previousRow = false;
		for (Part part : parts) {
			// Commas go only between consecutive row parts: head, row, row, tail give "... VALUES
			// (?,?),(?,?) ON ...".
			if (part.rowKey != null && previousRow) builder.append(",");
			previousRow = part.rowKey != null;
			builder.append(part.sql);
		}
		return builder.toString();
	}

	public List<Object> getParameters() {
		List<Object> parameters = new ArrayList<>();
		parts.forEach(part -> parameters.addAll(part.parameters));
		return parameters;
	}

	// ----- logging

	/**
	 * The statement with its values written in, as it would read in SQL.
	 */
	public String logToString() {
		return logToString(null);
	}

	/**
	 * The statement with its values written in, keeping of the rows only the one written for this key (all rows if
	 * null).
	 */
	public String logToString(String rowKey) {
		StringBuilder builder = new StringBuilder();
		boolean firstRow = true;
		for (Part part : parts) {
			if (part.rowKey != null) {
				// Rows for other keys are skipped; commas then go only between the rows that are
				// kept.
				if (rowKey != null && !rowKey.equals(part.rowKey)) continue;
				if (!firstRow) builder.append(",");
				firstRow = false;
			}
			if (part.parameters.isEmpty()) {
				builder.append(part.sql);
				continue;
			}
			int index = 0;
			for (char c : part.sql.toCharArray()) {
				// Each '?' takes the part's next value in turn; a '?' beyond the part's values
				// stays as text.
				if (c == '?' && index < part.parameters.size()) {
					builder.append(escapeValue(part.parameters.get(index++)));
				} else {
					builder.append(c);
				}
			}
		}
		return builder.toString();
	}

	// ----- static builders

	/**
	 * A value as an SQL literal: NULL, a number or boolean as it is, anything else as a quoted string with its quotes
	 * doubled (standard SQL; GCore's MySQL connections run with NO_BACKSLASH_ESCAPES so that backslashes stay as
	 * they are, as in SQLite).
	 */
	public static String escapeValue(Object value) {
		if (value == null) return "NULL";
		if (value instanceof Number || value instanceof Boolean) return value.toString();
		// Quotes are doubled: it's becomes 'it''s'.
		return "'" + value.toString().replace("'", "''") + "'";
	}

	/**
	 * SELECT * FROM table WHERE column IN (the keys).
	 */
	public static <K> Query buildSelectKeysIn(String table, String column, Collection<? extends KeyReference<K>> references) {
		return buildKeysIn("SELECT * FROM " + table, column, references);
	}

	/**
	 * DELETE FROM table WHERE column IN (the keys).
	 */
	public static <K> Query buildDeleteKeysIn(String table, String column, Collection<? extends KeyReference<K>> references) {
		return buildKeysIn("DELETE FROM " + table, column, references);
	}

	private static <K> Query buildKeysIn(String head, String column, Collection<? extends KeyReference<K>> references) {
		Query query = new Query(head + " WHERE " + column + " IN (");
		// "IN ()" isn't valid SQL; "IN (NULL)" is valid and matches no row.
		if (references.isEmpty()) {
			query.add("NULL");
		}
		int i = 0;
		for (KeyReference<K> reference : references) {
			// Gives "IN (?,?,?)" for three keys.
			query.add((i++ == 0 ? "?" : ",?"), keyValue(reference.getKey()));
		}
		return query.add(");");
	}

	/**
	 * Inserts one (key, value) row per reference, the value given by the function (rows whose value is null are left
	 * out), and replaces the value of keys that already have a row. The MySQL form follows
	 * {@code ConfigGCore.mySQLPre8019}: VALUES() before 8.0.19 (and MariaDB), the row alias after.
	 */
	public static <K> Query buildInsertOrUpdatePair(String table, String keyColumn, String valueColumn, Collection<? extends KeyReference<K>> references, Function<? super KeyReference<K>, String> valueGetter) {
		Query query = new Query("INSERT INTO " + table + " (" + keyColumn + "," + valueColumn + ") VALUES ");
		for (KeyReference<K> reference : references) {
			String value = valueGetter.apply(reference);
			// Rows whose value is null are skipped entirely, along with their key.
			if (value == null) continue;
			query.addRow(String.valueOf(reference.getKey()), "(?,?)", keyValue(reference.getKey()), value);
		}
		if (ConfigGCore.mySQLPre8019) {
			query.add(" ON DUPLICATE KEY UPDATE " + valueColumn + " = VALUES(" + valueColumn + ");");
		} else {
			// Refers to the inserted row through the alias "new".
			query.add(" AS new ON DUPLICATE KEY UPDATE " + valueColumn + " = new." + valueColumn + ";");
		}
		return query;
	}

	private static Object keyValue(Object key) {
		// Numbers and booleans are bound as they are; other keys by their string form.
		return key instanceof Number || key instanceof Boolean ? key : String.valueOf(key);
	}

	// ----- part

	private static final class Part {

		private final String rowKey;
		private final String sql;
		private final List<Object> parameters;

		private Part(String rowKey, String sql, Object[] parameters) {
			this.rowKey = rowKey;
			this.sql = sql;
			// The values are copied into a list; a null array gives a part with no values.
			this.parameters = parameters == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(parameters));
		}

	}

}
