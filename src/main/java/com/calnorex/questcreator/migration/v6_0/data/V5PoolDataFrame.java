/*
 * One v5 pool frame: its id, last period and token counts by id.
 */
package com.calnorex.questcreator.migration.v6_0.data;

import java.util.Map;

public class V5PoolDataFrame {
	
	public String frameId;
	public V5Period lastPeriod;
	public Map<String /* token id */, Integer> tokens;

}
