package com.calnorex.gcore.lib.compatibility.material;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;

import com.calnorex.gcore.lib.object.Optional;

/**
 * The library's handle of a block or item type: an id that stays the same across server versions (saved in data
 * files and configs) and the {@link MatData} it is on the running server. One instance per id, so == and equals
 * agree.
 * <p>
 * Ids are the server's material names ("GRASS_BLOCK"); parsing ignores case and a "minecraft:" prefix.
 */
public final class Mat implements Comparable<Mat> {

	/**
	 * One Mat per Material. ConcurrentHashMap.computeIfAbsent keeps that true when two threads ask
	 * for a new material at once.
	 */
	private static final Map<Material, Mat> BY_MATERIAL = new ConcurrentHashMap<>();

	private final String id;
	private final MatData data;

	private Mat(Material material) {
		this.id = material.name();
		this.data = new MatData(material);
	}

	// ----- get
	/** the id saved in data and configs, e.g. "OAK_LOG" (never contains '-') */
	public String getId() {
		return id;
	}

	public MatData getData() {
		return data;
	}

	public boolean isAir() {
		return data.getMaterial().isAir();
	}

	/** true when the item is of this type (false for null) */
	public boolean match(ItemStack item) {
		return item != null && item.getType() == data.getMaterial();
	}

	/** a new stack of one item of this type */
	public ItemStack newStack() {
		return new ItemStack(data.getMaterial(), 1);
	}

	// ----- find
	/** the Mat of a server material */
	public static Mat of(Material material) {
		return BY_MATERIAL.computeIfAbsent(material, Mat::new);
	}

	/** the Mat of an id ("oak_log", "minecraft:OAK_LOG"); empty when the server has no such type */
	public static MatOptional fromId(String id) {
		if (id == null) return MatOptional.EMPTY;
		// Locale.ROOT keeps upper-casing independent of the server's locale. Example: "
		// minecraft:oak log " is trimmed, upper-cased, loses the prefix and has its space turned
		// into an underscore, giving "OAK_LOG".
		String name = id.trim().toUpperCase(Locale.ROOT);
		if (name.startsWith("MINECRAFT:")) name = name.substring("MINECRAFT:".length());
		// Material.getMaterial gives null for a name the server doesn't know, which becomes empty.
		Material material = Material.getMaterial(name.replace(' ', '_'));
		return material == null ? MatOptional.EMPTY : new MatOptional(of(material));
	}

	/**
	 * The first of these names that the running server knows, as a library id or as the server's material name
	 * (e.g. "DIRT_PATH", then "GRASS_PATH" for older servers); empty when none is known.
	 */
	public static MatOptional firstFromIdOrDataName(String... names) {
		// Order decides: the first known name wins, so list the newest name first.
		for (String name : names) {
			MatOptional mat = fromId(name);
			if (mat.isPresent()) return mat;
		}
		return MatOptional.EMPTY;
	}

	/** the type of an item (air for an empty stack); empty for null */
	public static MatOptional fromItem(ItemStack item) {
		return item == null ? MatOptional.EMPTY : new MatOptional(of(item.getType()));
	}

	/** the type of a block; empty for null */
	public static MatOptional fromBlock(Block block) {
		return block == null ? MatOptional.EMPTY : new MatOptional(of(block.getType()));
	}

	/** the type of a block's state; empty for null */
	public static MatOptional fromBlock(BlockState block) {
		return block == null ? MatOptional.EMPTY : new MatOptional(of(block.getType()));
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Equal ids only come from the same material, so this agrees with ==.
		return obj instanceof Mat && ((Mat) obj).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}

	/** by id, alphabetically */
	@Override
	public int compareTo(Mat other) {
		return id.compareTo(other.id);
	}

	// ----- optional
	/** an optional Mat that can fall back to air */
	public static final class MatOptional extends Optional<Mat> {

		/**
		 * Shared empty instance; orAir on it gives CommonMats.AIR.
		 */
		private static final MatOptional EMPTY = new MatOptional(null);

		private MatOptional(Mat value) {
			super(value);
		}

		/** the Mat, or air when absent */
		public Mat orAir() {
			return value != null ? value : CommonMats.AIR;
		}

	}

}
