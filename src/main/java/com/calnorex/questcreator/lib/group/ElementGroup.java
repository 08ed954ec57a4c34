/*
 * Describes one quest group as a configuration element: the quest models it holds, how many may
 * run at once, whether they run in order, the conditions that restrict starting, and the rewards.
 * Each setting is registered with the container as its field is initialised. The group is a root
 * element bound to its own YAML file: it has no parent and an empty configuration path. The
 * configuration is loaded lazily on first access, and load errors are collected here for callers
 * to read back.
 */
package com.calnorex.questcreator.lib.group;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ElementModelReferenceList;
import com.calnorex.questcreator.lib.reward.ElementRewardObjectList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElementGroup extends ContainerElement implements SuperElement {

	private ElementModelReferenceList quests = add(new ElementModelReferenceList(this, "models", Need.required(), TextEditorQC.descriptionGroupQuests));
	/**
	 * Defaults to 1 when the key is absent.
	 */
	private ElementInteger maxConcurrent = addInteger("max_concurrent", Need.optional(1), 0, TextEditorQC.descriptionGroupMaxConcurrent);
	private ElementBoolean executionOrder = addBoolean("execution_order", Need.optional(true), TextEditorQC.descriptionGroupExecutionOrder);
	private ElementConditions conditionsStartRestriction = add(new ElementConditions(this, "conditions_start_restriction", Need.optional(), TextEditorQC.descriptionGroupConditionsStartRestriction));
	private ElementRewardObjectList rewards = add(new ElementRewardObjectList(this, "rewards", false, Need.optional(), TextEditorQC.descriptionGroupRewards));

	private File file;

	public ElementGroup(File file, String id) {
		// Passes no parent and no description, because this element is the top of its own file
		// rather than a child of another element.
		super(null, id, Need.optional(), null);
		this.file = file;
	}

	@Override public GPlugin getPlugin() {
		return QuestCreator.inst();
	}

	@Override public File getOwnFile() {
		return file;
	}

	private List<String> loadErrors = new ArrayList<>();

	@Override 
	public List<String> getLoadErrors() {
		// Callers get a read-only view and must go through addLoadError to record problems.
		return Collections.unmodifiableList(loadErrors);
	}

	private YMLConfiguration config = null;

	@Override public YMLConfiguration getConfiguration() {
		// Loads the file only on first access; a later reloadConfiguration swaps in a fresh
		// instance that the following calls then return.
		if (config == null) {
			reloadConfiguration();
		}
		return config;
	}

	@Override public String getConfigurationPath() {
		// An empty path means the group's keys are read from the root of its file.
		return "";
	}

	@Override public void addLoadError(String error) {
		loadErrors.add(error);
	}

	@Override public void reloadConfiguration() {
		config = new YMLConfiguration(getPlugin(), file);
	}

	// ----- values

	public ElementModelReferenceList getQuests() {
		return quests;
	}

	public ElementInteger getMaxConcurrent() {
		return maxConcurrent;
	}

	public ElementBoolean getExecutionOrder() {
		return executionOrder;
	}

	public ElementConditions getConditionsStartRestriction() {
		return conditionsStartRestriction;
	}

	public ElementRewardObjectList getRewards() {
		return rewards;
	}

	// ----- edit

	@Override
	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

	@Override
	public List<String> editorCurrentValue() {
		// When the model list yields no value, null is returned so the editor shows no current
		// value instead of an empty "quests" line.
		List<ElementModel> quests = this.quests.parseGeneric().orNull();
		return quests == null ? null : CollectionUtils.asList("quests : " + StringUtils.toTextString(", ", quests));
	}

}
