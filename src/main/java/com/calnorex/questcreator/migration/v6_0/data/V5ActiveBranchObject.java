package com.calnorex.questcreator.migration.v6_0.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V5ActiveBranchObject implements Cloneable {
	
	public String objectId;
	public List<String> objectsIds;
	/**
	 * -1 means unset.
	 */
	public int waitingTime = -1;
	public int timeLimit = -1;
	public boolean hideChat = false;
	/**
	 * Progression is kept as formatted text, one entry per object id.
	 */
	public Map<String /* object id */, String /* formatted progression */> objectProgression = new HashMap<>();
	public Map<String /* random id */, String /* player uuid that's the only one who can manage transitions */> randomOnlyForRolePlayer = new HashMap<>();

}
