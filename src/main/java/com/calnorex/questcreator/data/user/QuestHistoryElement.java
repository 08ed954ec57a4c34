/*
 * Stores one finished quest run as a record that cannot be changed: its model, its players, the
 * path it took, its timestamps, its causes and how it ended. The model id is lowercased on
 * construction, and the player and path lists are handed out only as unmodifiable views. getRole
 * and containsFollowedPath answer questions about the stored lists without exposing them to
 * changes.
 */
package com.calnorex.questcreator.data.user;

import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestPathObject;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUserRole;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class QuestHistoryElement {

	/**
	 * Lowercased in the constructor, so a null model id fails right there.
	 */
	private final String modelId;  // lowercase
	/**
	 * The first entry is the leader; getRole relies on this order.
	 */
	private final List<UUID> players;
	private final List<QuestPathObject> followedPath;
	private final long started;
	private final long ended;
	private final long pauseTime;
	private final QuestStartCause startCause;
	private final QuestStopCause stopCause;
	private final QuestEndType endType;

	// ----------------------------------------------------------------------------------------------------
	// constructor
	// ----------------------------------------------------------------------------------------------------

	public QuestHistoryElement(String modelId, List<UUID> players, List<QuestPathObject> followedPath, long started, long ended, long pauseTime, QuestStartCause startCause, QuestStopCause stopCause, QuestEndType endType) {
		this.modelId = modelId.toLowerCase();
		// These are unmodifiable views, so changes made through the caller's original lists still
		// show through them.
		this.players = Collections.unmodifiableList(players);
		this.followedPath = Collections.unmodifiableList(followedPath);
		this.started = started;
		this.ended = ended;
		this.pauseTime = pauseTime;
		this.startCause = startCause;
		this.stopCause = stopCause;
		this.endType = endType;
	}

	// ----------------------------------------------------------------------------------------------------
	// things
	// ----------------------------------------------------------------------------------------------------

	public String getModelId() {
		return modelId;
	}

	public List<UUID> getPlayers() {
		return players;
	}

	public QuestUserRole getRole(UUID player) {
		int index = this.players.indexOf(player);
		// Position 0 is the leader and any later position is a co-op player; a player not in the
		// list gets null.
		return index == -1 ? null : index == 0 ? QuestUserRole.LEADER : QuestUserRole.COOP;
	}

	public List<QuestPathObject> getFollowedPath() {
		return followedPath;
	}

	public boolean containsFollowedPath(String branchId, String objectId, String extraData) {
		for (QuestPathObject data : this.followedPath) {
			if (data.getBranchId().equalsIgnoreCase(branchId)) {
				if (data.getObjectId().equalsIgnoreCase(objectId)) {
					// Branch and object ids match regardless of case, but extraData must match
					// exactly; a null extraData matches any value.
					if (extraData == null || extraData.equals(data.getExtraData())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public long getStarted() {
		return started;
	}

	public long getEnded() {
		return ended;
	}

	public long getPauseTime() {
		return pauseTime;
	}

	public QuestStartCause getStartCause() {
		return startCause;
	}

	public QuestStopCause getStopCause() {
		return stopCause;
	}

	public QuestEndType getEndType() {
		return endType;
	}

}
