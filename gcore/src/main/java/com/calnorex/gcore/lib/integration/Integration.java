package com.calnorex.gcore.lib.integration;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.gcore.lib.reflection.Reflection;

import org.bukkit.plugin.Plugin;

/**
 * A plug-in's integration with another plug-in: once that plug-in is enabled, activating it creates the
 * instance class (constructor taking this integration), which hooks into the other plug-in.
 */
public class Integration<T extends IntegrationInstance> {

	private final GPlugin<?, ?> plugin;
	private final String pluginName;
	private final Class<T> instanceClass;
	/**
	 * Null while deactivated; isActivated and getInstance depend on this field alone.
	 */
	private T instance = null;

	public Integration(GPlugin<?, ?> plugin, String pluginName, Class<T> instanceClass) {
		this.plugin = plugin;
		this.pluginName = pluginName;
		this.instanceClass = instanceClass;
	}

	// ----- getters

	/**
	 * @return the plug-in that registered this integration
	 */
	public GPlugin<?, ?> getOwner() {
		return plugin;
	}

	/**
	 * @return the name of the integrated plug-in
	 */
	public String getPluginName() {
		return pluginName;
	}

	/**
	 * @return the integrated plug-in if the server has it (enabled or not), else null
	 */
	public Plugin getPlugin() {
		return PluginUtils.getPlugin(pluginName);
	}

	public boolean isActivated() {
		return instance != null;
	}

	/**
	 * @return the instance while activated, else null
	 */
	public T getInstance() {
		return instance;
	}

	// ----- activation

	/**
	 * Activates the integration if the integrated plug-in is enabled.
	 * @return true if it is now activated
	 */
	public boolean activate() throws Throwable {
		// An already active integration creates no second instance, so nothing is registered
		// twice.
		if (instance != null) {
			return true;
		}
		if (!PluginUtils.isPluginEnabled(pluginName)) {
			return false;
		}
		// The instance class needs a constructor taking this integration.
		T created = Reflection.newInstance(instanceClass, this).get();
		// A refused activation still drops whatever the constructor or activate() registered, so a
		// later retry starts from nothing.
		if (!created.activate()) {
			created.unregisterAll();
			return false;
		}
		// Set only once activate() succeeded; after a failure the integration stays deactivated
		// and can be activated again.
		instance = created;
		return true;
	}

	/**
	 * Deactivates the instance, if activated.
	 */
	public void deactivate() {
		T current = instance;
		if (current != null) {
			// Cleared first, so the integration counts as deactivated even if deactivate() throws;
			// unregisterAll runs after a failure too.
			instance = null;
			try {
				current.deactivate();
			} catch (Throwable exception) {
				plugin.getMainLogger().error("Couldn't deactivate integration for " + pluginName, exception);
			}
			current.unregisterAll();
		}
	}

}
