// Stand-in for the server API (Bukkit): entity types, each knowing which stand-in class it spawns as
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Bukkit's constants also carry a key, an entity class and spawnable and alive flags, none of
 * which exist here; the string only picks the class that create builds.
 */
public enum EntityType {
	DROPPED_ITEM("item"), EXPERIENCE_ORB("entity"), ARROW("projectile"), SPECTRAL_ARROW("projectile"), TRIDENT("projectile"), SNOWBALL("projectile"), EGG("projectile"),
	ENDER_PEARL("projectile"), SPLASH_POTION("projectile"), FIREBALL("projectile"), SMALL_FIREBALL("projectile"), FISHING_HOOK("projectile"), FIREWORK("firework"),
	PRIMED_TNT("entity"), FALLING_BLOCK("entity"), ITEM_FRAME("entity"), PAINTING("entity"), LEASH_HITCH("entity"), MINECART("entity"), MINECART_CHEST("entity"),
	BOAT("entity"), LIGHTNING("entity"), ARMOR_STAND("living"),
	PIG("animal"), COW("animal"), MUSHROOM_COW("animal"), SHEEP("sheep"), CHICKEN("animal"), RABBIT("animal"), WOLF("animal"), OCELOT("animal"), CAT("animal"),
	HORSE("horse"), DONKEY("animal"), MULE("animal"), LLAMA("animal"), PARROT("animal"), POLAR_BEAR("animal"), TURTLE("animal"), FOX("animal"), BEE("animal"),
	PANDA("animal"), STRIDER("animal"), HOGLIN("animal"),
	ZOMBIE("living"), HUSK("living"), DROWNED("living"), ZOMBIE_VILLAGER("living"), SKELETON("living"), STRAY("living"), WITHER_SKELETON("living"), CREEPER("living"),
	SPIDER("living"), CAVE_SPIDER("living"), ENDERMAN("living"), ENDERMITE("living"), SILVERFISH("living"), WITCH("living"), SLIME("living"), MAGMA_CUBE("living"),
	BLAZE("living"), GHAST("living"), GUARDIAN("living"), ELDER_GUARDIAN("living"), SHULKER("living"), PHANTOM("living"), PILLAGER("living"), VINDICATOR("living"),
	EVOKER("living"), RAVAGER("living"), VEX("living"), PIGLIN("living"), ZOMBIFIED_PIGLIN("living"), ENDER_DRAGON("living"), WITHER("living"),
	VILLAGER("villager"), WANDERING_TRADER("villager"), IRON_GOLEM("living"), SNOWMAN("living"), BAT("living"), SQUID("living"), COD("living"), SALMON("living"),
	TROPICAL_FISH("living"), PUFFERFISH("living"), DOLPHIN("living"), GIANT("living"),
	PLAYER("player"), UNKNOWN("entity");

	private final String kind;

	EntityType(String kind) {
		this.kind = kind;
	}

	// ----- creation

	/** a new entity of this type at that location (not yet added to a world) */
	public Entity create(Location location) {
		// Bukkit's EntityType cannot build entities; here a kind with no case, such as "entity",
		// falls through to a plain Entity.
		switch (kind) {
			case "item": return new Item(location);
			case "projectile": return new Projectile(this, location);
			case "firework": return new Firework(location);
			case "animal": return new Animals(this, location);
			case "sheep": return new Sheep(location);
			case "horse": return new Horse(location);
			case "living": return new LivingEntity(this, location);
			case "villager": return new Villager(this, location);
			case "player": throw new IllegalArgumentException("Players join, they aren't spawned");
			default: return new Entity(this, location);
		}
	}
}
