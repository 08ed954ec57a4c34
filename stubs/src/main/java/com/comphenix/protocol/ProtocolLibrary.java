// Stand-in for the ProtocolLib plug-in: the plug-in, holding the protocol manager
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibrary extends JavaPlugin {

	private static ProtocolLibrary instance = null;
	private final ProtocolManager protocolManager = new ProtocolManager();

	public ProtocolLibrary() {
		instance = this;
	}

	public static ProtocolManager getProtocolManager() {
		return instance.protocolManager;
	}
}
