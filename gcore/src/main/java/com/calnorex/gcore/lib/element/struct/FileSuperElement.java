package com.calnorex.gcore.lib.element.struct;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;

import java.io.File;
import java.util.List;

/**
 * A super element whose file, configuration and load errors are kept by a {@link SuperElementFile}; for
 * element classes that extend another element class (a container, a branch, a condition...) and so can't share a
 * base class.
 */
public interface FileSuperElement extends SuperElement {

	SuperElementFile getSuperElementFile();

	@Override
	default File getOwnFile() {
		return getSuperElementFile().getFile();
	}

	@Override
	default YMLConfiguration getConfiguration() {
		// Read on first access by this element's plug-in; later calls get the same configuration
		// until reloadConfiguration.
		return getSuperElementFile().getConfiguration(getPlugin());
	}

	@Override
	default void reloadConfiguration() {
		getSuperElementFile().reloadConfiguration(getPlugin());
	}

	@Override
	default List<String> getLoadErrors() {
		// A copy: errors added later don't show in it.
		return getSuperElementFile().getLoadErrors();
	}

	@Override
	default void addLoadError(String error) {
		getSuperElementFile().addLoadError(error);
	}

}
