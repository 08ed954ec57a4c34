package com.calnorex.gcore.lib.element.struct.fake;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A root for elements built in code rather than read from a file: its configuration is kept in memory only.
 */
public class FakeSuperElement extends ContainerElement implements SuperElement {

	private final GPlugin plugin;
	private volatile YMLConfiguration configuration;
	private final List<String> loadErrors = Collections.synchronizedList(new ArrayList<>());

	public FakeSuperElement(GPlugin plugin, String id) {
		super(null, id, Need.optional(), null);
		this.plugin = plugin;
		this.configuration = new YMLConfiguration(plugin, null);
	}

	@Override
	public GPlugin getPlugin() {
		return plugin;
	}

	/** @return null: there is no file */
	@Override
	public File getOwnFile() {
		return null;
	}

	@Override
	public YMLConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public void reloadConfiguration() {
		configuration = new YMLConfiguration(plugin, null);
	}

	@Override
	public List<String> getLoadErrors() {
		return Collections.unmodifiableList(new ArrayList<>(loadErrors));
	}

	@Override
	public void addLoadError(String error) {
		loadErrors.add(error);
	}

}
