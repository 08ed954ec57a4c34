package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A quest object defined in its own file of the "global_objects/" folder, that object lists can refer to (and that /qc performglobalobject runs); its settings sit at the root of the file.
 */
public class ElementGlobalQuestObject extends ElementQuestObject implements SuperElement {

	private final File file;
	private final List<String> loadErrors = Collections.synchronizedList(new ArrayList<>());
	private YMLConfiguration config = null;

	public ElementGlobalQuestObject(File file, String id) {
		super(null, id, Need.optional(), null);
		this.file = file;
	}

	// ----- super element
	@Override
	public GPlugin getPlugin() {
		return QuestCreator.inst();
	}

	@Override
	public File getOwnFile() {
		return file;
	}

	@Override
	public YMLConfiguration getConfiguration() {
		// read on first access; reloadConfiguration reads it again
		if (config == null) {
			reloadConfiguration();
		}
		return config;
	}

	@Override
	public void reloadConfiguration() {
		config = new YMLConfiguration(getPlugin(), file);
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
