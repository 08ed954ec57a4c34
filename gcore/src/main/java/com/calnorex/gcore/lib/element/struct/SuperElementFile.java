package com.calnorex.gcore.lib.element.struct;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a {@link FileSuperElement} keeps: its file (null: a configuration kept in memory only), the configuration read
 * from that file on first access, and the errors found while loading it.
 */
public final class SuperElementFile {

	private final File file;
	/**
	 * Synchronized, so errors can be added from several threads.
	 */
	private final List<String> loadErrors = Collections.synchronizedList(new ArrayList<>());
	private volatile YMLConfiguration configuration = null;

	public SuperElementFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** @param plugin the plug-in of the element, that reads the file */
	public YMLConfiguration getConfiguration(GPlugin<?, ?> plugin) {
		// The file is read on first access only; reloadConfiguration reads it again.
		if (configuration == null) {
			reloadConfiguration(plugin);
		}
		return configuration;
	}

	public void reloadConfiguration(GPlugin<?, ?> plugin) {
		configuration = new YMLConfiguration(plugin, file);
	}

	public List<String> getLoadErrors() {
		// A snapshot: unmodifiable, and errors added later don't appear in it.
		return Collections.unmodifiableList(new ArrayList<>(loadErrors));
	}

	public void addLoadError(String error) {
		loadErrors.add(error);
	}

}
