/*
 * An activator element that is loaded from its own YAML file and whose type comes from the
 * ActivatorTypes registry. It records itself in ConfigQC.activatorsByType under its current type.
 * The configuration is read lazily on the first getConfiguration call and rooted at the empty
 * path, so the whole file belongs to this element. Both status methods go through ConfigQC.models,
 * keep the models whose parsed activator list contains this activator, and ask the cached user for
 * each such model's quest status.
 */
package com.calnorex.questcreator.lib.activator.element;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableContainerElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.activator.ActivatorStatus;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;

public class ElementActivator extends TypableContainerElement<ActivatorType> implements SuperElement {

	// base
	private File file;

	public ElementActivator(File file, String id) {
		// No parent and no editor description are passed, so the activator is a root element whose
		// type choices come from ActivatorTypes.
		super(ActivatorTypes.inst(), null, id, Need.optional(), null);
		this.file = file;
	}

	// ----- elements
	@SuppressWarnings("unchecked")
	protected final ElementTypableElementType<ActivatorType> addType() { return (ElementTypableElementType<ActivatorType>) add(new ElementActivatorType(this, "type", TextEditorQC.descriptionActivatorType)); }

	// ----- element methods
	private List<String> loadErrors = new ArrayList<>();
	public GPlugin getPlugin() { return QuestCreator.inst(); }
	public File getOwnFile() {
		return file;
	}
	public List<String> getLoadErrors() {
		// A read-only view is returned, so errors can only be added through addLoadError.
		return Collections.unmodifiableList(loadErrors);
	}
	private YMLConfiguration config = null;
	@Override
	public YMLConfiguration getConfiguration() {
		// The file is first read here; after reloadConfiguration, later calls return the newly
		// read object.
		if (config == null) {
			reloadConfiguration();
		}
		return config;
	}
	@Override
	public String getConfigurationPath() {
		// An empty path puts this element's values at the root of its own file.
		return "";
	}
	public void addLoadError(String error) {
		loadErrors.add(error);
	}
	public void reloadConfiguration() {
		// The file is read again and replaces the cached configuration object.
		config = new YMLConfiguration(getPlugin(), file);
	}
	@Override
	public void onTypeChange(ActivatorType oldType, ActivatorType newType) {
		// On the first assignment oldType is null, so only the insert below runs; moving from type
		// A to type B removes the id from A's map and puts it into B's.
		if (oldType != null) {
			LowerCaseHashMap<ElementActivator> map = ConfigQC.activatorsByType.get(oldType);
			if (map != null) map.remove(getId());
		}
		// A map for a type is created only when the first activator of that type arrives, with
		// initial capacity 5 and load factor 1.
		ConfigQC.activatorsByType.computeIfAbsent(newType, type -> new LowerCaseHashMap<>(5, 1f)).put(getId(), this);
	}

	// ----- other
	public ActivatorStatus buildStatus(Player player) {
		UserQC user = UserQC.cachedOrNull(player);
		ActivatorStatus status = new ActivatorStatus();
		// If the user is not cached or the player is offline, an empty status is returned.
		if (user != null && player.isOnline()) {
			Replacer replacer = Replacer.justPlayer(player);
			ConfigQC.models.values().stream().filter(mod -> mod.getActivators().parse(replacer).orEmptyList().contains(this)).forEach(model -> {
				QuestStatus modelStatus = user.getQuestStatus(model, player, replacer);
				status.add(model, modelStatus);
				// For a model in progress, the user's cached active quest is also collected, so
				// callers get both the status of each model and the running quests.
				if (modelStatus.equals(QuestStatus.PROGRESS)) {
					status.getProgressQuests().add(user.getCachedActiveQuest(model.getId()));
				}
			});
		}
		return status;
	}

	public ElementModel findFirstModelWithStatus(Player player, QuestStatus status) {
		return UserQC.forCached(player, user -> {
			Replacer replacer = Replacer.justPlayer(player);
			// Models are checked in the iteration order of ConfigQC.models, and the first one that
			// lists this activator with the requested status is returned; if none matches, the
			// lambda returns null.
			for (ElementModel model : ConfigQC.models.values()) {
				if (model.getActivators().parse(replacer).orEmptyList().contains(this) && user.getQuestStatus(model, player, replacer).equals(status)) {
					return model;
				}
			}
			return null;
		}, null);
	}

}
