package com.calnorex.gcore.lib.element.struct;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;

import java.io.File;
import java.util.List;

/**
 * The root of an element tree, backed by its own file (one YAML file per model, activator, GUI...).
 */
public interface SuperElement extends IElement {

	GPlugin getPlugin();

	/** @return the file this element is read from and saved to (null if it has none) */
	File getOwnFile();

	YMLConfiguration getConfiguration();

	void reloadConfiguration();

	/** @return the errors found while loading this element (missing or invalid values) */
	List<String> getLoadErrors();

	void addLoadError(String error);

	/**
	 * Called by the editor once an element of this tree was changed: writes it back to the configuration and saves the file.
	 */
	default void onEditorChange(Element element) {
		// Always written to the configuration; saved only when there is a configuration and an own
		// file, else the change stays in memory.
		element.write();
		YMLConfiguration config = getConfiguration();
		if (config != null && getOwnFile() != null) {
			config.save();
		}
	}

}
