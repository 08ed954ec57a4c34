/*
 * Legacy v5 per-pool data: the pool id and its frames keyed by frame id.
 */
package com.calnorex.questcreator.migration.v6_0.data;

import java.util.Map;

public class V5PoolData {
	
	public String poolId;
	public Map<String /* frame id */, V5PoolDataFrame> frames;

}
