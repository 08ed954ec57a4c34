/*
 * Records the path a quest has followed: an atomic reference to the last branch and object
 * reached, plus a searchable list of visited path objects.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.concurrency.AtomicRef;
import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.tuple.Pair;

public final class QuestPath {
	
	private final AtomicRef<Pair<String, String>> lastObject;
	private final RWArrayList<QuestPathObject> followedPath;
	
	public QuestPath() {
		// Starts with both last-object ids set to null and an empty path.
		this(Pair.of(null, null), new RWArrayList<>(5));
	}
	
	public QuestPath(Pair<String, String> lastObject, RWArrayList<QuestPathObject> followedPath) {
		this.lastObject = AtomicRef.of(lastObject);
		this.followedPath = followedPath;
	}
	
	public Pair<String, String> getLastObject() {
		return lastObject.get();
	}
	
	public RWArrayList<QuestPathObject> getFollowedPath() {
		return followedPath;
	}
	
	public boolean contains(String branchId, String objectId, String extraData) {
		// Branch and object ids match regardless of case. A null extraData matches any entry;
		// otherwise it must equal the entry's value exactly, including case.
		return followedPath.streamResult(stream -> stream.anyMatch(data -> data.getBranchId().equalsIgnoreCase(branchId) && data.getObjectId().equalsIgnoreCase(objectId) && (extraData == null || extraData.equals(data.getExtraData()))));
	}
	
	public void setLastObject(String branchId, String objectId) {
		this.lastObject.set(Pair.of(branchId, objectId));
	}

}
