package com.calnorex.gcore.data.usernpcs;

import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
import com.calnorex.gcore.lib.legacy_npc.NPCStatus;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * What one player sees of one NPC differently from the NPC's configuration (shown, name, skin, location, target
 * distance, status, equipment): null fields follow the configuration. Stored in the player's {@link UserNPCs}.
 */
public class UserNPC {

	/**
	 * Every field stays null while it follows the NPC's configuration.
	 */
	private Boolean shown = null;
	private String name = null;
	private String skinData = null;
	private String skinSignature = null;
	private String location = null;
	private Double targetDistance = null;
	private List<NPCStatus> status = null;
	private ItemStack heldItem = null;
	private ItemStack heldItemOff = null;
	private ItemStack boots = null;
	private ItemStack leggings = null;
	private ItemStack chestplate = null;
	private ItemStack helmet = null;

	/**
	 * Sets each given (non-null) value: kept if it differs from the configuration's (parsed with the replacer), cleared
	 * if it is the same. Null arguments leave their field as it is.
	 */
	public void saveNonDefault(ElementNPC config, Replacer replacer, Boolean shown, String name, String skinData, String skinSignature, Location location, Double targetDistance, List<NPCStatus> status,
			ItemStack heldItem, ItemStack heldItemOff, ItemStack boots, ItemStack leggings, ItemStack chestplate, ItemStack helmet) {
		// Each value is kept only if it differs from what the configuration parses to with this
		// replacer; a value equal to the configured one clears the field.
		if (shown != null) this.shown = nonDefault(config, replacer, "shown", shown);
		if (name != null) this.name = nonDefault(config, replacer, "name", name);
		if (skinData != null) this.skinData = nonDefault(config, replacer, "skin_data", skinData);
		if (skinSignature != null) this.skinSignature = nonDefault(config, replacer, "skin_signature", skinSignature);
		if (location != null) {
			Location configured = config.directParseOrNull("location", replacer);
			// The location is compared as a Location but stored as Serializer.LOCATION text.
			this.location = location.equals(configured) ? null : Serializer.LOCATION.serialize(location);
		}
		if (targetDistance != null) this.targetDistance = nonDefault(config, replacer, "target_distance", targetDistance);
		// Copied, so later changes to the caller's list do not alter the stored one.
		if (status != null) this.status = nonDefault(config, replacer, "status", new ArrayList<>(status));
		if (heldItem != null) this.heldItem = nonDefault(config, replacer, "held_item", heldItem);
		if (heldItemOff != null) this.heldItemOff = nonDefault(config, replacer, "held_item_off", heldItemOff);
		if (boots != null) this.boots = nonDefault(config, replacer, "boots", boots);
		if (leggings != null) this.leggings = nonDefault(config, replacer, "leggings", leggings);
		if (chestplate != null) this.chestplate = nonDefault(config, replacer, "chestplate", chestplate);
		if (helmet != null) this.helmet = nonDefault(config, replacer, "helmet", helmet);
	}

	private static <T> T nonDefault(ElementNPC config, Replacer replacer, String elementId, T value) {
		Object configured = config.directParseOrNull(elementId, replacer);
		// When the configuration parses to null, any given value is kept.
		return Objects.equals(value, configured) ? null : value;
	}

	/**
	 * Whether every field follows the configuration.
	 */
	public boolean isEmpty() {
		// updateNpc drops the NPC when this is true, so a player's data holds only NPCs that
		// differ from their configuration.
		return shown == null && name == null && skinData == null && skinSignature == null && location == null && targetDistance == null && status == null
				&& heldItem == null && heldItemOff == null && boots == null && leggings == null && chestplate == null && helmet == null;
	}


	// ----- get (null: as configured; read by NPCManager)
	public Boolean getShown() {
		return shown;
	}

	public String getName() {
		return name;
	}

	public String getSkinData() {
		return skinData;
	}

	public String getSkinSignature() {
		return skinSignature;
	}

	/** @return the location as Serializer.LOCATION text */
	public String getLocation() {
		return location;
	}

	public Double getTargetDistance() {
		return targetDistance;
	}

	public List<NPCStatus> getStatus() {
		return status;
	}

	/** @return the equipment: held item, off-hand item, boots, leggings, chestplate, helmet (null: as configured) */
	public ItemStack[] getItems() {
		// The order is fixed (index 0 is the held item, 5 is the helmet), and a new array is built
		// on each call, so writing to it doesn't change the fields.
		return new ItemStack[] { heldItem, heldItemOff, boots, leggings, chestplate, helmet };
	}

}
