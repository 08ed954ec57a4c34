package com.calnorex.questcreator.migration.v6_0.data;

import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestState;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * v5 saved quest state, read only to build its v6 equivalent.
 */
public class V5Quest {
	
	// basic
	public UUID uuid;
	public String modelId;
	public QuestState state;
	/**
	 * Timestamps default to 0 when absent.
	 */
	public long started = 0;
	public long lastUpdate = 0;
	public long ended = 0;
	public long pauseTime = 0;
	/**
	 * Both causes map to v6 through getMapping().
	 */
	public V5StartCause startCause;
	public V5StopCause stopCause;
	public QuestEndType endType;
	public Map<String /* user id */, String /* fullname */> users; // users are the players who joined the quest group
	
	// branches
	public Map<String /* branch id */, V5ActiveBranch> currentBranches; // if current is a sequence, then the parent branch id is the one here and sequential branches are the choices in the active branch
	/**
	 * Keyed first by player uuid, then by branch id.
	 */
	public Map<String /* player uuid */, Map<String /* branch id */, V5ActiveBranch>> currentIndividualBranches; // a player's individual branch id is the id of the branch model assigned to him,
	                                                                                                    //       for sequential individual branches this is the parent branch id
	
	// sequences workers
	public List<String> joinOrder;
	public List<String> followedPath;
	public String lastPlayerObject; // for random position offset
	
	// cached rewards objects
	public boolean cameraMode = false;
	public List<String /* object id */> items;
	public List<UUID /* mob uuid */> mobs;
	
	// saved checkpoint
	public V5SavedCheckpoint savedCheckpoint;

}
