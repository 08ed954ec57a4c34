/*
 * Places dynmap map markers for quest models and removes them again. createMarkers first clears
 * any earlier markers, then resolves each model's configured marker location and text, and adds
 * one marker per fully resolved model to a single marker set. The created markers are kept in a
 * list so removeMarkers can delete each one before deleting the set. deactivate calls
 * removeMarkers so that markers do not outlast the integration.
 */
package com.calnorex.questcreator.integration.dynmap;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.lib.model.ElementModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.GenericMarker;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerIcon;
import org.dynmap.markers.MarkerSet;

public class IntegrationInstanceDynmap extends IntegrationInstanceQC {

	private DynmapAPI dynmap = null;
	private MarkerSet markerSet = null;
	private MarkerIcon icon = null;
	/**
	 * Holds the markers from the last createMarkers call; removeMarkers empties it.
	 */
	private List<Marker> markers = new ArrayList<>();
	
	public IntegrationInstanceDynmap(Integration integration) {
		super(integration);
		// The dynmap plugin is fetched once here, and every marker API call below goes through it.
		this.dynmap = (DynmapAPI) PluginUtils.getPlugin("dynmap");
	}

	@Override
	public boolean activate() {
		if (!super.activate()) { 
			return false;
		}
		return true;
	}

	@Override
	public void deactivate() {
		super.deactivate();
		removeMarkers();
	}

	// ----------------------------------------------------------------------------------------
	//  Markers stuff
	// ----------------------------------------------------------------------------------------
	
	public void createMarkers() {
		// Clearing first means a repeated call replaces the markers instead of adding duplicates.
		removeMarkers();
		// The icon is looked up here, once the configuration is loaded (integrations activate before it), and reused for
		// every marker created in this call.
		this.icon = dynmap.getMarkerAPI().getMarkerIcon(ConfigQC.dynmapQuestMarkerIcon);

		// collection - Map<ElementModel, Pair<Location, Text>>
		Map<ElementModel, Pair<Location, Text>> modelsMarkers = new HashMap<>();
		// A model needs both its location and its text to parse; if either yields null, that model
		// gets no marker.
		for (ElementModel model : ConfigQC.models.values()) {
			Location location = model.getDynmapMarker().getLocation().parseGeneric().orNull();
			Text text = model.getDynmapMarker().getText().parseGeneric().orNull();
			if (location != null && text != null) {
				modelsMarkers.put(model, Pair.of(location, text));
			}
		}

		// When no model resolves, no marker set is created at all.
		if (!modelsMarkers.isEmpty()) {

			// set
			markerSet = dynmap.getMarkerAPI().createMarkerSet("questcreator.quests", TextQC.integrationDynmapMarkerSetName.parseLine(), dynmap.getMarkerAPI().getMarkerIcons(), false);

			// markers
			modelsMarkers.forEach((model, pair) -> {
				Location loc = pair.getA();
				// The marker id is "model_" plus the model id, so model "intro" gives
				// "model_intro". "{quest}" in the text becomes the model's display name, or its id
				// when the name does not parse. The label is passed as markup, and the marker is
				// created non-persistent.
				this.markers.add(markerSet.createMarker(
						"model_" + model.getId(), pair.getB()
								.replace("{quest}", () -> model.getDisplayName().parseGeneric().orElse(model.getId()))
								.parseLine(), true, loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), icon, false));
				QuestCreator.inst().getMainLogger().info("Created dynmap marker for quest model " + model.getId());
			});
		}
	}
	
	public void removeMarkers() {
		// Each tracked marker is deleted before the set that contains it.
		this.markers.forEach(GenericMarker::deleteMarker);
		this.markers.clear();
		if (markerSet != null) {
			markerSet.deleteMarkerSet();
		}
	}

}
