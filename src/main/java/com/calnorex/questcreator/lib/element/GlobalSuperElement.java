package com.calnorex.questcreator.lib.element;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element defined in its own file of a global folder ("global_branches/", "global_conditions/", ...), that lists can
 * refer to; its settings sit at the root of the file, which its {@link OwnFile} keeps with its configuration and load errors.
 */
public interface GlobalSuperElement extends SuperElement {

	OwnFile getOwnFileState();

	@Override
	default GPlugin getPlugin() {
		return QuestCreator.inst();
	}

	@Override
	default File getOwnFile() {
		return getOwnFileState().file;
	}

	@Override
	default YMLConfiguration getConfiguration() {
		// read on first access; reloadConfiguration reads it again
		if (getOwnFileState().config == null) {
			reloadConfiguration();
		}
		return getOwnFileState().config;
	}

	@Override
	default void reloadConfiguration() {
		getOwnFileState().config = new YMLConfiguration(getPlugin(), getOwnFile());
	}

	@Override
	default List<String> getLoadErrors() {
		return Collections.unmodifiableList(new ArrayList<>(getOwnFileState().loadErrors));
	}

	@Override
	default void addLoadError(String error) {
		getOwnFileState().loadErrors.add(error);
	}

	final class OwnFile {

		private final File file;
		private final List<String> loadErrors = Collections.synchronizedList(new ArrayList<>());
		private YMLConfiguration config = null;

		public OwnFile(File file) {
			this.file = file;
		}

	}

}
