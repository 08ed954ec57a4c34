/*
 * Records one step of a quest's path: a branch id, an object id, free-form extra data and a
 * millisecond timestamp. It is saved and read back as a single slash-separated string.
 */
package com.calnorex.questcreator.lib.quest;

public class QuestPathObject {

	private String branchId;
	private String objectId;
	private String extraData;
	private long when;

	public QuestPathObject(String branchId, String objectId, String extraData) {
		// Stamps the step with the current wall-clock time in milliseconds.
		this(branchId, objectId, extraData, System.currentTimeMillis());
	}

	public QuestPathObject(String branchId, String objectId, String extraData, long when) {
		this.branchId = branchId;
		this.objectId = objectId;
		this.extraData = extraData;
		this.when = when;
	}

	public String getBranchId() {
		return branchId;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getExtraData() {
		return extraData;
	}

	public long getWhen() {
		return when;
	}

	/**
	 * Matches on branch and object only, ignoring extra data and time.
	 */
	public boolean equals(String branchId, String objectId) {
		if (getBranchId().equals(branchId) && getObjectId().equals(objectId)) {
			return true;
		}
		return false;
	}

	// ----- to string
	@Override
	public String toString() {
		// Format is branch/object/extra/when, e.g. main/obj1/x/1700; fields must not contain a
		// slash for fromString to read them back.
		return branchId + "/" + objectId + "/" + extraData + "/" + when;
	}

	// ----- from string
	public static QuestPathObject fromString(String raw) {
		String[] split = raw.split("/");
		try {
			// Too few parts or a non-numeric time becomes IllegalArgumentException; parts past the
			// fourth are ignored.
			return new QuestPathObject(split[0], split[1], split[2], Long.valueOf(split[3]));
		} catch (Throwable exception) {
			throw new IllegalArgumentException("couldn't decode quest path object '" + raw + "'", exception);
		}
	}

}
