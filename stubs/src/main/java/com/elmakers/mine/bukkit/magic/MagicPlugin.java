// Stand-in for the Magic plug-in: the plug-in, holding the controller
package com.elmakers.mine.bukkit.magic;

import com.elmakers.mine.bukkit.api.magic.MageController;
import org.bukkit.plugin.java.JavaPlugin;

public class MagicPlugin extends JavaPlugin {

	private final MagicController controller = new MagicController();

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(controller, this);
	}

	public MageController getController() {
		return controller;
	}
}
