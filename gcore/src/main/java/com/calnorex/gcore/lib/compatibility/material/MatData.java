package com.calnorex.gcore.lib.compatibility.material;

import java.util.Objects;

import org.bukkit.Material;

/**
 * What a {@link Mat} is on the running server: its Bukkit material. Servers from 1.13 on have no separate data
 * values (the material says it all), so the legacy data is always 0 there.
 */
public final class MatData {

	private final Material material;

	MatData(Material material) {
		// Only Mat creates this, one per material; a null material fails here.
		this.material = Objects.requireNonNull(material, "material");
	}

	// ----- get
	/** the server's material instance (a {@link Material}) */
	public Object getDataInstance() {
		return material;
	}

	public Material getMaterial() {
		return material;
	}

	/** the server's name of the material, e.g. "STRIPPED_OAK_LOG" */
	public String getDataName() {
		return material.name();
	}

	/** the legacy data value (pre-1.13 "damage" of a block type); 0 since 1.13, where materials carry no such value */
	public short getLegacyDataOrZero() {
		// Always 0, whatever the material.
		return 0;
	}

	/** true when an entity can pass through a block of this material (air, plants, liquids, ...) */
	public boolean isTraversable() {
		// Anything not solid counts as passable, which is why liquids and plants are included.
		return !material.isSolid();
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Material is an enum, so identity comparison is exact.
		return obj instanceof MatData && ((MatData) obj).material == material;
	}

	@Override
	public int hashCode() {
		return material.hashCode();
	}

	@Override
	public String toString() {
		return material.name();
	}

}
