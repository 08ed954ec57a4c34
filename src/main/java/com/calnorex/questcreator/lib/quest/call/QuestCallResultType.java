/*
 * Coarse result categories ranked by declaration order.
 */
package com.calnorex.questcreator.lib.quest.call;

public enum QuestCallResultType {
	
	NONE, AFFECTED, COMPLETE, FAIL;
	
	public boolean isAtLeast(QuestCallResultType other) {
		// Here this is compared to other, so FAIL is at least every category.
		if (this.ordinal() >= other.ordinal()) {
			return true;
		}
		return false;
	}
	
	public boolean isSuccessfullyAffected() {
		// FAIL and NONE both return false.
		if (equals(QuestCallResultType.AFFECTED) || equals(QuestCallResultType.COMPLETE)) {
			return true;
		}
		return false;
	}

}
