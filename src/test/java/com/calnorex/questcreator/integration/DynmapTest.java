/*
 * Builds two quest models, only one of which has a dynmap_marker, starts dynmap, and compares the
 * whole quests marker set, rendered as one string, before and after a reload. Equal strings show
 * the markers are rebuilt exactly once.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.dynmap.DynmapAPI;
import org.dynmap.markers.MarkerSet;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** dynmap: a marker for each quest model with a marker location and text, made again on reload */
class DynmapTest extends QCTest {

	/**
	 * Renders the marker set as its label and a colon, then each marker's ID, label, world, X, Z
	 * and icon ID, joined by commas. With no markers the text ends right after the label and
	 * colon.
	 */
	private String markers() {
		MarkerSet set = ((DynmapAPI) server.getPluginManager().getPlugin("dynmap")).getMarkerAPI().getMarkerSet("questcreator.quests");
		return set.getMarkerSetLabel() + ": " + set.getMarkers().stream()
				.map(m -> m.getMarkerID() + " '" + m.getLabel() + "' " + m.getWorld() + " " + m.getX() + " " + m.getZ() + " " + m.getMarkerIcon().getMarkerIconID())
				.collect(Collectors.joining(", "));
	}

	@Test
	void questMarkers() {
		model("gold", List.of("display_name: Gold rush", "dynmap_marker: {location: 'world,10,64,20', text: 'Quest {quest}'}"), "a: {type: PLAYER_CHAT}");
		model("plain", "a: {type: PLAYER_CHAT}");
		start("dynmap");
		// Only gold appears because plain has no dynmap_marker. {quest} in the text takes the
		// display name Gold rush, and the 64 of the location is absent because only X and Z are
		// printed.
		String expected = "Quests: model_gold 'Quest Gold rush' world 10.0 20.0 exclamation";
		assertEquals(expected, markers());
		// Getting the same string after the reload means the set again holds a single gold marker.
		run("qc reload");
		assertEquals(expected, markers());
	}

}
