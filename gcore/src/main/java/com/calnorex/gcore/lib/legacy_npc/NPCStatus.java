package com.calnorex.gcore.lib.legacy_npc;

/**
 * A state an NPC shows (sent to the client as the flags of its metadata).
 */
public enum NPCStatus {

	/**
	 * One bit each, so several statuses combine with | into a single flags value.
	 */
	ON_FIRE(0x01),
	SNEAKING(0x02),
	SPRINTING(0x08),
	SWIMMING(0x10),
	INVISIBLE(0x20),
	GLOWING(0x40),
	ELYTRA_FLYING(0x80);

	private final int flag;

	NPCStatus(int flag) {
		this.flag = flag;
	}

	/** @return the flag of this status in the entity metadata */
	public int getFlag() {
		return flag;
	}

}
