/*
 * Defines a quest model that is a container of config elements and also the root element that owns
 * its own YAML file. The file and id are fixed at construction, and the configuration is loaded
 * from that file the first time it is asked for. Load errors build up through addLoadError. After
 * each editor change the model saves, then builds a new instance of its concrete subclass from the
 * same file and reads it, so the errors match the saved file. Subclasses supply the world
 * restriction, max completions and model variables, and isWorldAllowed routes its check through
 * the world restriction.
 */
package com.calnorex.questcreator.lib.model;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.container.ElementWorldRestriction;
import com.calnorex.gcore.lib.element.type.map.ElementStringMap;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.World;

public abstract class AbstractElementModel extends ContainerElement implements SuperElement {

	public AbstractElementModel(File file, String id) {
		// A null parent makes this the top of its element tree, and the element has no editor
		// description.
		super(null, id, Need.optional(), null);
		this.file = file;
	}

	// base
	private File file;
	private List<String> loadErrors = new ArrayList<>();
	/**
	 * Stays null until getConfiguration or reloadConfiguration first builds it from the file.
	 */
	private YMLConfiguration config = null;

	@Override
	public GPlugin getPlugin() {
		return QuestCreator.inst();
	}

	@Override
	public File getOwnFile() {
		return file;
	}

	public List<String> getLoadErrors() {
		// Callers get a read-only view, and addLoadError is the only way to add errors.
		return Collections.unmodifiableList(loadErrors);
	}

	@Override
	public YMLConfiguration getConfiguration() {
		// The file is read lazily, so a model that is never asked for its configuration never
		// reads it.
		if (config == null) {
			reloadConfiguration();
		}
		return config;
	}

	public String getConfigurationPath() {
		return "";
	}

	public void addLoadError(String error) {
		this.loadErrors.add(error);
	}

	public void reloadConfiguration() {
		// Each call replaces the held configuration with a new one read from the file, dropping
		// the old instance.
		this.config = new YMLConfiguration(getPlugin(), file);
	}

	/**
	 * The change is saved, then the load errors become those of its file as it now stands, read by a new copy of the model:
	 * this one stays as the editor shows it, with the elements it added and that hold nothing yet.
	 */
	@Override
	public void onEditorChange(Element element) {
		SuperElement.super.onEditorChange(element);
		try {
			// The reflective copy needs a public constructor taking exactly (File, String) on the
			// runtime subclass. Without one, the ReflectiveOperationException is rethrown as
			// IllegalStateException.
			AbstractElementModel copy = getClass().getConstructor(File.class, String.class).newInstance(file, getId());
			copy.read();
			// Clearing before adding leaves exactly the copy's errors, so errors fixed by this
			// edit vanish and none are listed twice.
			loadErrors.clear();
			loadErrors.addAll(copy.loadErrors);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException(exception);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// content
	// ----------------------------------------------------------------------------------------------------

	public abstract ElementWorldRestriction getWorldRestriction();
	public abstract ElementInteger getMaxCompletions();
	public abstract ElementStringMap getModelVariables();

	/**
	 * The world name prefix test is case-sensitive, so a world named dxl_x still goes through the
	 * restriction.
	 */
	public final boolean isWorldAllowed(World world, Replacer replacer) {
		if (world.getName().startsWith("DXL_")) {
			return true;  // worlds prefixed with DXL_ are always allowed
		}
		return getWorldRestriction().isAllowed(world, replacer);
	}

}
