/*
 * Legacy v5 time period, stored as a start value and a duration.
 */
package com.calnorex.questcreator.migration.v6_0.data;

public class V5Period {

	public long start;
	public long duration;

}
