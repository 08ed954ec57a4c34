/*
 * Models one state as a root configuration element tied to its own file. It owns the display name,
 * the quest entries, the quests to stop, user variables, a position and pre/post object lists. As
 * a SuperElement with no parent, it also supplies the plugin, the file, a lazily loaded YAML
 * configuration and a list that collects loading problems. Its configuration path is empty, so the
 * element sits at the root of that file.
 */
package com.calnorex.questcreator.lib.state;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.map.ElementStringMap;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.model.ElementModelReferenceList;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElementState extends ContainerElement implements SuperElement {

	// ----- elements
	private ElementString displayName = addString("display_name", Need.optional(), TextEditorQC.descriptionStateDisplayName);
	/**
	 * The quest list is the only child declared as required; every other child is optional.
	 */
	private ElementQuestStateList quests = add(new ElementQuestStateList(this, "quests", Need.required(), TextEditorQC.descriptionStateQuests));
	private ElementModelReferenceList stopQuests = add(new ElementModelReferenceList(this, "stop_quests", Need.optional(), TextEditorQC.descriptionStateStopQuests));
	private ElementStringMap userVariables = addStringMap("user_variables", Need.optional(), TextEditorQC.descriptionStateUserVariables);
	private ElementPosition position = addPosition("position", Need.optional(), TextEditorQC.descriptionStatePosition);
	/**
	 * These two lists reuse the quest-state description texts for their editor descriptions.
	 */
	private ElementQuestObjectList preStateObjects = add(new ElementQuestObjectList(this, "pre_state_objects", Need.optional(), TextEditorQC.descriptionQuestStatePreStateObjects));
	private ElementQuestObjectList postStateObjects = add(new ElementQuestObjectList(this, "post_state_objects", Need.optional(), TextEditorQC.descriptionQuestStatePostStateObjects));

	// ----- base
	private File file;
	public ElementState(File file, String id) {
		// Null parent and optional need: this element is the root of its tree.
		super(null, id, Need.optional(), null);
		this.file = file;
	}

	// ----- super element
	private List<String> loadErrors = new ArrayList<>();
	private YMLConfiguration config = null;

	public GPlugin getPlugin() {
		return QuestCreator.inst();
	}

	public File getOwnFile() {
		return file;
	}

	public List<String> getLoadErrors() {
		// Read-only view; new errors must go through addLoadError.
		return Collections.unmodifiableList(loadErrors);
	}

	@Override
	public YMLConfiguration getConfiguration() {
		// The file is read only on first access or after reloadConfiguration, so changes made to
		// the file on disk are not seen until a reload.
		if (config == null) {
			reloadConfiguration();
		}
		return config;
	}

	public String getConfigurationPath() { // base path for element
		return "";
	}

	public void addLoadError(String error) {
		loadErrors.add(error);
	}

	public void reloadConfiguration() {
		// Replaces the cached configuration with a fresh read of the same file; if the constructor
		// throws, the old value is kept.
		config = new YMLConfiguration(getPlugin(), file);
	}

	// ----- get & set
	public ElementString getDisplayName() {
		return displayName;
	}

	public ElementQuestStateList getQuests() {
		return quests;
	}

	public ElementModelReferenceList getStopQuests() {
		return stopQuests;
	}

	public ElementStringMap getUserVariables() {
		return userVariables;
	}

	public ElementPosition getPosition() {
		return position;
	}

	public ElementQuestObjectList getPreStateObjects() {
		return preStateObjects;
	}

	public ElementQuestObjectList getPostStateObjects() {
		return postStateObjects;
	}

	public Mat editorIconType() {
		return CommonMats.COMMAND_BLOCK;
	}

}
