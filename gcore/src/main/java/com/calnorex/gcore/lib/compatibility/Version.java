package com.calnorex.gcore.lib.compatibility;

import org.bukkit.Bukkit;

/**
 * The running server's Minecraft version, read once from {@code Bukkit.getBukkitVersion()} ("1.16.5-R0.1-SNAPSHOT"),
 * and the "at least" flags that code gates features on.
 */
public final class Version {

	private Version() {
	}

	/** minor version of the running server: 16 for 1.16.5 */
	public static final int MINOR = minorOf(Bukkit.getServer() == null ? null : Bukkit.getBukkitVersion());

	public static final boolean ATLEAST_1_9 = MINOR >= 9;
	public static final boolean ATLEAST_1_11 = MINOR >= 11;
	public static final boolean ATLEAST_1_13 = MINOR >= 13;
	public static final boolean ATLEAST_1_14 = MINOR >= 14;
	public static final boolean ATLEAST_1_15 = MINOR >= 15;
	/** true when the server's internals use Mojang's names and packages (1.17 and later) */
	public static final boolean REMAPPED = MINOR >= 17;

	// ----- utils
	/**
	 * The minor of a Bukkit version string ("1.16.5-R0.1-SNAPSHOT": 16); without a server to ask, the one of the API
	 * this library is built against (1.16.5).
	 */
	static int minorOf(String bukkitVersion) {
		// Without a server, e.g. outside a running game, the version falls back to 16.
		if (bukkitVersion == null) return 16;
		// "1.16.5-R0.1-SNAPSHOT" becomes "1.16.5", then ["1","16","5"], giving 16.
		String[] parts = bukkitVersion.split("-")[0].split("\\.");
		try {
			return Integer.parseInt(parts[1]);
		} catch (RuntimeException exception) {
			// A version with no minor part, or a minor that is not a number, fails here. Because
			// this runs during static init, the class itself then fails to load.
			throw new IllegalStateException("unreadable server version '" + bukkitVersion + "'", exception);
		}
	}

}
