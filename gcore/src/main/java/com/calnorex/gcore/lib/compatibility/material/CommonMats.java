/*
 * Holds ready-made Mat constants for block and item types named in code, each built through Mat.of
 * when the class is first used. Mat.of keeps one instance per material in a shared map, so each
 * constant is the same instance that Mat.of, Mat.fromId or the item and block lookups later return
 * for that material, and comparing with == works. AIR also serves as the fallback of
 * MatOptional.orAir.
 */
package com.calnorex.gcore.lib.compatibility.material;

import org.bukkit.Material;

/**
 * Block and item types that the plug-ins name in code (icons, defaults), as {@link Mat}s of the running server.
 */
public final class CommonMats {

	/**
	 * The private constructor keeps the class from being instantiated, so only its static
	 * constants are used.
	 */
	private CommonMats() {
	}

	/**
	 * MatOptional.orAir returns this constant when a lookup finds nothing, e.g. Mat.fromId with an
	 * id the server doesn't know, then orAir(), gives AIR, whose isAir() is true.
	 */
	public static final Mat AIR = Mat.of(Material.AIR);
	public static final Mat APPLE = Mat.of(Material.APPLE);
	public static final Mat ARROW = Mat.of(Material.ARROW);
	public static final Mat BEDROCK = Mat.of(Material.BEDROCK);
	public static final Mat BLACK_WOOL = Mat.of(Material.BLACK_WOOL);
	public static final Mat BLAZE_ROD = Mat.of(Material.BLAZE_ROD);
	public static final Mat BLUE_WOOL = Mat.of(Material.BLUE_WOOL);
	public static final Mat BOOK = Mat.of(Material.BOOK);
	public static final Mat BOOKSHELF = Mat.of(Material.BOOKSHELF);
	public static final Mat CHEST = Mat.of(Material.CHEST);
	public static final Mat CHEST_MINECART = Mat.of(Material.CHEST_MINECART);
	public static final Mat CLOCK = Mat.of(Material.CLOCK);
	public static final Mat COMMAND_BLOCK = Mat.of(Material.COMMAND_BLOCK);
	public static final Mat COMPARATOR = Mat.of(Material.COMPARATOR);
	public static final Mat DIAMOND_BOOTS = Mat.of(Material.DIAMOND_BOOTS);
	public static final Mat DIAMOND_PICKAXE = Mat.of(Material.DIAMOND_PICKAXE);
	public static final Mat DIAMOND_SWORD = Mat.of(Material.DIAMOND_SWORD);
	public static final Mat DIRT = Mat.of(Material.DIRT);
	public static final Mat ELYTRA = Mat.of(Material.ELYTRA);
	public static final Mat EMERALD = Mat.of(Material.EMERALD);
	public static final Mat ENCHANTING_TABLE = Mat.of(Material.ENCHANTING_TABLE);
	public static final Mat ENDER_CHEST = Mat.of(Material.ENDER_CHEST);
	public static final Mat EXPERIENCE_BOTTLE = Mat.of(Material.EXPERIENCE_BOTTLE);
	public static final Mat FISHING_ROD = Mat.of(Material.FISHING_ROD);
	public static final Mat GOLDEN_APPLE = Mat.of(Material.GOLDEN_APPLE);
	/**
	 * getId() on this constant gives the material name "GOLD_INGOT", the text that data files and
	 * configs store and that Mat.fromId reads back to this same instance, in any case and with or
	 * without a "minecraft:" prefix.
	 */
	public static final Mat GOLD_INGOT = Mat.of(Material.GOLD_INGOT);
	public static final Mat GOLD_NUGGET = Mat.of(Material.GOLD_NUGGET);
	public static final Mat GREEN_WOOL = Mat.of(Material.GREEN_WOOL);
	public static final Mat GUNPOWDER = Mat.of(Material.GUNPOWDER);
	public static final Mat HOPPER = Mat.of(Material.HOPPER);
	public static final Mat ICE = Mat.of(Material.ICE);
	public static final Mat IRON_DOOR = Mat.of(Material.IRON_DOOR);
	public static final Mat IRON_INGOT = Mat.of(Material.IRON_INGOT);
	public static final Mat MINECART = Mat.of(Material.MINECART);
	public static final Mat NETHERRACK = Mat.of(Material.NETHERRACK);
	public static final Mat NETHER_STAR = Mat.of(Material.NETHER_STAR);
	public static final Mat NOTE_BLOCK = Mat.of(Material.NOTE_BLOCK);
	public static final Mat OAK_LOG = Mat.of(Material.OAK_LOG);
	public static final Mat OBSIDIAN = Mat.of(Material.OBSIDIAN);
	public static final Mat ORANGE_WOOL = Mat.of(Material.ORANGE_WOOL);
	public static final Mat PAPER = Mat.of(Material.PAPER);
	public static final Mat PLAYER_HEAD = Mat.of(Material.PLAYER_HEAD);
	public static final Mat POTION = Mat.of(Material.POTION);
	public static final Mat RAIL = Mat.of(Material.RAIL);
	public static final Mat REDSTONE = Mat.of(Material.REDSTONE);
	public static final Mat RED_BED = Mat.of(Material.RED_BED);
	public static final Mat RED_WOOL = Mat.of(Material.RED_WOOL);
	public static final Mat REPEATER = Mat.of(Material.REPEATER);
	public static final Mat SADDLE = Mat.of(Material.SADDLE);
	public static final Mat STICK = Mat.of(Material.STICK);
	public static final Mat TNT = Mat.of(Material.TNT);
	public static final Mat WHEAT = Mat.of(Material.WHEAT);
	public static final Mat WHITE_WOOL = Mat.of(Material.WHITE_WOOL);
	public static final Mat WOODEN_SWORD = Mat.of(Material.WOODEN_SWORD);
	public static final Mat WRITTEN_BOOK = Mat.of(Material.WRITTEN_BOOK);
	public static final Mat YELLOW_WOOL = Mat.of(Material.YELLOW_WOOL);
	/**
	 * Mat.compareTo orders by id alphabetically, so sorting the last three constants gives
	 * WRITTEN_BOOK, YELLOW_WOOL, then ZOMBIE_HEAD.
	 */
	public static final Mat ZOMBIE_HEAD = Mat.of(Material.ZOMBIE_HEAD);

}
