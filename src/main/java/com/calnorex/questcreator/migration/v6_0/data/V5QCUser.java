package com.calnorex.questcreator.migration.v6_0.data;

import java.util.List;
import java.util.Map;

/**
 * v5 per-player settings and history; toggles default to journal off, the rest on.
 */
public class V5QCUser {
	
	public boolean journalToggle = false;
	public boolean scoreboardToggle = true;
	public boolean actionbarToggle = true;
	public boolean bossbarToggle = true;
	
	public List<String /* quest model id */> questHistory;
	public Map<String /* pool id */, V5PoolData> poolData;
	public Map<String /* variable id */, String /* data read loosely */> variables;

}
