// Stand-in for the Boss plug-in: a boss type's settings
package org.mineacademy.boss.api;

public class BossSettings {

	private final String customName;

	public BossSettings(String customName) {
		this.customName = customName;
	}

	/** the name shown above a spawned boss */
	public String getCustomName() { return customName; }
}
