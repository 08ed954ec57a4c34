package com.calnorex.gcore.lib.location.position.type.single;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.material.Colorable;

import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.location.PointTolerance;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

/**
 * A single point relative to the closest entity that matches filters: its location plus an offset. A location is in
 * it when it is at that point (with the tolerance) for the matching entity closest to it.
 * <p>
 * The filters are optional lists (an absent or empty one lets every entity through): entity types, names (the
 * entity's name without colours, case ignored) and colours (for entities that have one, like sheep). In a config
 * element they are the elements "entity_types", "entity_names" and "entity_colors", which
 * {@link #findMatchingStream(ContainerElement, Replacer)} and {@link #matches(Entity, ContainerElement, Replacer)}
 * read.
 */
public class PositionTypeClosestEntityRelativeSingle extends Position {

	private final List<EntityType> types;
	private final List<String> names;
	private final List<DyeColor> colors;
	private final double offsetX;
	private final double offsetY;
	private final double offsetZ;
	private final PointTolerance tolerance;

	public PositionTypeClosestEntityRelativeSingle(List<EntityType> types, List<String> names, List<DyeColor> colors, double offsetX, double offsetY, double offsetZ, PointTolerance tolerance) {
		// The lists are copied, so the caller's lists can change later without changing the
		// filters. A null list becomes an empty one, which lets every entity through.
		this.types = types == null ? new ArrayList<>() : new ArrayList<>(types);
		this.names = names == null ? new ArrayList<>() : new ArrayList<>(names);
		this.colors = colors == null ? new ArrayList<>() : new ArrayList<>(colors);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.tolerance = Objects.requireNonNull(tolerance, "tolerance");
	}

	// ----- position
	@Override
	public boolean match(Location location) {
		// The point depends on the location checked, because it comes from the matching entity
		// closest to that location. Two locations can therefore be measured against different
		// entities.
		Location point = findClosestTo(location);
		return point != null && tolerance.match(point, location);
	}

	/** null: the entities can be in any world */
	@Override
	public World getWorld() {
		return null;
	}

	/** true when a matching entity exists now */
	@Override
	public boolean canFindRandom() {
		// Scans the entities of every world from Bukkit.getWorlds(), so each call costs a full
		// scan.
		return findMatching(types, names, colors).findAny().isPresent();
	}

	/** the point relative to a random matching entity; null when there's none */
	@Override
	public Location findRandom() {
		List<Entity> entities = findMatching(types, names, colors).collect(Collectors.toList());
		// Collected first, so that one random index picks evenly among all the matching entities.
		return entities.isEmpty() ? null : relative(entities.get(ThreadLocalRandom.current().nextInt(entities.size())));
	}

	/** the point relative to the matching entity closest to the location (in its world); null when there's none */
	@Override
	public Location findClosestTo(Location location) {
		// Only the location's own world is searched. Entities in other worlds are never taken as
		// the closest.
		if (location == null || location.getWorld() == null) return null;
		// Squared distance keeps the same order without a square root. If no entity matches, min
		// is empty and the result is null.
		return location.getWorld().getEntities().stream()
				.filter(entity -> matches(entity, types, names, colors))
				.min(Comparator.comparingDouble(entity -> entity.getLocation().distanceSquared(location)))
				.map(this::relative)
				.orElse(null);
	}

	private Location relative(Entity entity) {
		// The offset is added on the world axes and doesn't turn with the way the entity faces.
		return entity.getLocation().add(offsetX, offsetY, offsetZ);
	}

	@Override
	public String toString() {
		return "closest entity{types=" + types + ", names=" + names + ", colors=" + colors + ", offset=" + offsetX + "/" + offsetY + "/" + offsetZ + ", " + tolerance + "}";
	}

	// ----- entity filters
	/** the entities of all worlds that pass the filters of the element ("entity_types", "entity_names", "entity_colors") */
	public static Stream<Entity> findMatchingStream(ContainerElement element, Replacer replacer) {
		// When an element parses to null, that filter lets every entity through.
		return findMatching(element.directParseOrNull("entity_types", replacer), element.directParseOrNull("entity_names", replacer), element.directParseOrNull("entity_colors", replacer));
	}

	/** true when the entity passes the filters of the element ("entity_types", "entity_names", "entity_colors") */
	public static boolean matches(Entity entity, ContainerElement element, Replacer replacer) {
		return matches(entity, element.directParseOrNull("entity_types", replacer), element.directParseOrNull("entity_names", replacer), element.directParseOrNull("entity_colors", replacer));
	}

	private static Stream<Entity> findMatching(List<EntityType> types, List<String> names, List<DyeColor> colors) {
		return Bukkit.getWorlds().stream().flatMap(world -> world.getEntities().stream()).filter(entity -> matches(entity, types, names, colors));
	}

	private static boolean matches(Entity entity, List<EntityType> types, List<String> names, List<DyeColor> colors) {
		// Dead entities never match, even while the world still lists them.
		if (entity == null || entity.isDead()) return false;
		if (types != null && !types.isEmpty() && !types.contains(entity.getType())) return false;
		if (names != null && !names.isEmpty()) {
			// Both sides are stripped of colour codes and compared ignoring case, so a
			// red-coloured "Bob" matches "bob". Null expected names are skipped.
			String name = ChatColor.stripColor(entity.getName());
			if (names.stream().noneMatch(expected -> expected != null && ChatColor.stripColor(expected).equalsIgnoreCase(name))) return false;
		}
		if (colors != null && !colors.isEmpty()) {
			// Under a colour filter, an entity that isn't Colorable never matches.
			if (!(entity instanceof Colorable) || !colors.contains(((Colorable) entity).getColor())) return false;
		}
		return true;
	}

}
