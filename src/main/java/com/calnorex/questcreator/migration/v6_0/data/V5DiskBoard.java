package com.calnorex.questcreator.migration.v6_0.data;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * v5 disk data of items to give back on respawn, still as attribute strings.
 */
public class V5DiskBoard {
	
	public Map<UUID /* respawn player uuid */, List<String> /* item attrs */> respawnGive;

}
