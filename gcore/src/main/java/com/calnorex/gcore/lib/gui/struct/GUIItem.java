package com.calnorex.gcore.lib.gui.struct;

import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.tuple.IntegerPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

/**
 * An item shown in a GUI, with what a click on it does.
 * <p>
 * Where it goes: a slot (for a regular item, its index among the regular slots of all pages, so 45 is the first slot of
 * the second page of a six-row chest; for a persistent item, the inventory slot on every page), or preferred locations
 * (page, slot): page -1 is the first page where the slot is free, slot -1 the first free slot. The item is shown at each
 * of its locations; without any it takes the first free regular slot.
 */
public class GUIItem {

	private final String id;
	private final int slot;
	/**
	 * Volatile and replaced whole, so layout() never sees a list being changed.
	 */
	private volatile List<IntegerPair> preferredLocations;
	private final ItemStack item;
	private final Sound clickSound;
	private final Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks;
	private final Consumer<ClickCall> clickPerformer;

	private GUIItem(String id, int slot, List<IntegerPair> preferredLocations, ItemStack item, Sound clickSound, Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks, Consumer<ClickCall> clickPerformer) {
		this.id = id;
		this.slot = slot;
		// Copied, so later changes to the caller's list have no effect.
		this.preferredLocations = preferredLocations == null ? new ArrayList<>() : new ArrayList<>(preferredLocations);
		this.item = item;
		this.clickSound = clickSound;
		// A null map means no click type is overridden.
		this.overrideClicks = overrideClicks == null ? Collections.emptyMap() : overrideClicks;
		this.clickPerformer = clickPerformer;
	}

	public GUIItem(String id, ItemStack item) {
		this(id, -1, null, item, null, null, null);
	}

	public GUIItem(String id, ItemStack item, Consumer<ClickCall> clickPerformer) {
		this(id, -1, null, item, null, null, clickPerformer);
	}

	public GUIItem(String id, ItemStack item, Sound clickSound, Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks, Consumer<ClickCall> clickPerformer) {
		this(id, -1, null, item, clickSound, overrideClicks, clickPerformer);
	}

	public GUIItem(String id, int slot, ItemStack item) {
		this(id, slot, null, item, null, null, null);
	}

	public GUIItem(String id, int slot, ItemStack item, Consumer<ClickCall> clickPerformer) {
		this(id, slot, null, item, null, null, clickPerformer);
	}

	public GUIItem(String id, List<IntegerPair> preferredLocations, ItemStack item) {
		this(id, -1, preferredLocations, item, null, null, null);
	}

	public GUIItem(String id, List<IntegerPair> preferredLocations, ItemStack item, Consumer<ClickCall> clickPerformer) {
		this(id, -1, preferredLocations, item, null, null, clickPerformer);
	}

	public GUIItem(String id, List<IntegerPair> preferredLocations, ItemStack item, Sound clickSound, Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks, Consumer<ClickCall> clickPerformer) {
		this(id, -1, preferredLocations, item, clickSound, overrideClicks, clickPerformer);
	}

	// ----- get
	public String getId() {
		return id;
	}

	/** @return the slot given, or -1 */
	public int getSlot() {
		return slot;
	}

	public List<IntegerPair> getPreferredLocations() {
		return preferredLocations;
	}

	public ItemStack getItem() {
		return item;
	}

	// ----- set
	public void setPreferredLocations(List<IntegerPair> preferredLocations) {
		// Takes effect at the GUI's next draw.
		this.preferredLocations = preferredLocations == null ? new ArrayList<>() : new ArrayList<>(preferredLocations);
	}

	// ----- click
	/**
	 * Plays the click sound to the clicker, then runs what the click type overrides, or else the item's performer.
	 */
	public void onClick(ClickCall call) {
		// The sound plays even when no performer runs.
		if (clickSound != null && call.getClicker() != null) {
			clickSound.play(call.getClicker());
		}
		// A performer for this exact click type replaces the item's own performer; it doesn't add
		// to it.
		Consumer<ClickCall> performer = overrideClicks.get(call.getType());
		if (performer == null) {
			performer = clickPerformer;
		}
		if (performer != null) {
			performer.accept(call);
		}
	}

}
