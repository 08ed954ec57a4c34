/*
 * Immutable snapshot of a player's flight permission, flying state, fly speed and walk speed. It
 * is written out by toString and read back by fromString.
 */
package com.calnorex.questcreator.lib.quest;

import org.bukkit.entity.Player;

/**
 * Pre camera mode data storage class
 */
public final class PreCameraModeData {

	private final boolean allowFlight, flying;
	private final float flySpeed, walkSpeed;

	public PreCameraModeData(Player player) {
		this(player.getAllowFlight(), player.isFlying(), player.getFlySpeed(), player.getWalkSpeed());
	}

	public PreCameraModeData(boolean allowFlight, boolean flying, float flySpeed, float walkSpeed) {
		this.allowFlight = allowFlight;
		this.flying = flying;
		this.flySpeed = flySpeed;
		this.walkSpeed = walkSpeed;
	}

	// ----- methods
	public boolean getAllowFlight() {
		return allowFlight;
	}

	public boolean getFlying() {
		return flying;
	}

	public float getFlySpeed() {
		return flySpeed;
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	@Override
	public String toString() {
		// Produces the slash-separated form that fromString expects, for example
		// "true/false/0.1/0.2".
		return allowFlight + "/" + flying + "/" + flySpeed + "/" + walkSpeed;
	}

	// ----- static
	public static PreCameraModeData fromString(String raw) {
		// Fewer than four parts or an unparsable float raises an exception that is rethrown as
		// IllegalArgumentException. Any boolean text other than "true" (case ignored) is read as
		// false without error.
		String[] split = raw.split("/");
		try {
			return new PreCameraModeData(Boolean.valueOf(split[0]), Boolean.valueOf(split[1]), Float.valueOf(split[2]), Float.valueOf(split[3]));
		} catch (Throwable exception) {
			throw new IllegalArgumentException("couldn't decode pre camera mode data '" + raw + "'", exception);
		}
	}

}
