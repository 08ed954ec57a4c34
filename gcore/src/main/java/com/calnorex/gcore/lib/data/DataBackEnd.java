package com.calnorex.gcore.lib.data;

/**
 * Where a data board keeps its values: JSON files in a folder of the plug-in, rows of a local SQLite file, or rows of
 * a MySQL/MariaDB database (GCore's connector). Chosen in GCore's config ({@code data_back_end}).
 */
public enum DataBackEnd {

	JSON,
	SQLITE,
	MYSQL;

}
