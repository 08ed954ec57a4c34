package com.calnorex.gcore.lib.data.sql;

/**
 * An SQL statement for the SQL handlers, written as text (values escaped with {@link #escapeValue(Object)}) or with
 * parameters; see {@link com.calnorex.gcore.lib.data.Query}.
 */
public class Query extends com.calnorex.gcore.lib.data.Query {

	public Query() {
	}

	public Query(String sql) {
		super(sql);
	}

	/**
	 * The table name goes into the text as given: "users" gives "SELECT * FROM users;".
	 */
	public static Query buildSelectAll(String table) {
		return new Query("SELECT * FROM " + table + ";");
	}

}
