package com.calnorex.gcore.lib.location.position;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementDyeColorList;
import com.calnorex.gcore.lib.element.type.basic.ElementEntityTypeList;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.element.type.basic.ElementLocation;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.location.PointTolerance;
import com.calnorex.gcore.lib.location.position.type.single.PositionSingle;
import com.calnorex.gcore.lib.location.position.type.single.PositionTypeClosestEntityRelativeSingle;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A position, parsed into a Position of its type:
 * <pre>
 * position:
 *   type: SINGLE                     # one point
 *   location: world,10.5,64,-3.5     # the point
 *   point_tolerance: COORDS          # STRICT (exact location) or COORDS (same block, by default)
 *
 *   type: CLOSEST_ENTITY_RELATIVE_SINGLE  # the point relative to the closest matching entity
 *   entity_types: [VILLAGER]         # optional filters (see PositionTypeClosestEntityRelativeSingle)
 *   entity_names: [Bob]
 *   entity_colors: [RED]
 *   offset_x: 0                      # the point from the entity, 0 by default
 *   offset_y: 1
 *   offset_z: 0
 *   point_tolerance: COORDS
 *
 *   type: WORLDS                     # anywhere in these worlds
 *   worlds: [world, world_nether]
 *
 *   reverse: true                    # any type: everywhere but there (false by default)
 * </pre>
 */
public class ElementPosition extends ContainerElement implements ParseableElement<Position> {

	/** The kinds of position. */
	public enum PositionType {
		SINGLE,
		CLOSEST_ENTITY_RELATIVE_SINGLE,
		WORLDS;
	}

	/**
	 * Optional, so an absent position parses to null. A position that is present without a type
	 * fails in doRead.
	 */
	private final ElementEnum<PositionType> type = add(new ElementEnum<>(PositionType.class, this, "type", Need.optional(), null));
	private final ElementLocation location = addLocation("location", Need.optional(), null);
	private final ElementEntityTypeList entityTypes = addEntityTypeList("entity_types", Need.optional(), null);
	private final ElementStringList entityNames = addStringList("entity_names", Need.optional(), null);
	private final ElementDyeColorList entityColors = addDyeColorList("entity_colors", Need.optional(), null);
	private final ElementDouble offsetX = addDouble("offset_x", Need.optional(0d), null);
	private final ElementDouble offsetY = addDouble("offset_y", Need.optional(0d), null);
	private final ElementDouble offsetZ = addDouble("offset_z", Need.optional(0d), null);
	/**
	 * Read for every type, although WORLDS doesn't use it.
	 */
	private final ElementEnum<PointTolerance> pointTolerance = add(new ElementEnum<>(PointTolerance.class, this, "point_tolerance", Need.optional(PointTolerance.COORDS), null));
	private final ElementStringList worlds = addStringList("worlds", Need.optional(), null);
	private final ElementBoolean reverse = addBoolean("reverse", Need.optional(false), null);

	public ElementPosition(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- parse
	/**
	 * @return the position, or null if absent
	 * @throws ParsingError if its type or a setting its type needs is missing or invalid
	 */
	@Override
	public Position parseNoCatch(Replacer replacer) throws ParsingError {
		Position position = parseType(replacer);
		// Boolean.TRUE.equals treats a null reverse as false. reverse is only read when there is a
		// position to wrap.
		return position != null && Boolean.TRUE.equals(reverse.parseNoCatch(replacer)) ? new PositionReversed(position) : position;
	}

	private Position parseType(Replacer replacer) throws ParsingError {
		// No type: an absent section is no position, while a present one is an error.
		if (type.getRawValue() == null) {
			if (!readContains()) return null;
			throw new ParsingError(this, "missing position type");
		}
		PositionType positionType = type.parseNoCatch(replacer);
		PointTolerance tolerance = pointTolerance.parseNoCatch(replacer);
		switch (positionType) {
		case SINGLE:
			Location point = location.parseNoCatch(replacer);
			if (point == null) {
				throw new ParsingError(this, "missing location");
			}
			return new PositionSingle(point, tolerance);
		case CLOSEST_ENTITY_RELATIVE_SINGLE:
			// No setting is required here; the filters may be null.
			return new PositionTypeClosestEntityRelativeSingle(entityTypes.parseNoCatch(replacer), entityNames.parseNoCatch(replacer), entityColors.parseNoCatch(replacer),
					offsetX.parseNoCatch(replacer), offsetY.parseNoCatch(replacer), offsetZ.parseNoCatch(replacer), tolerance);
		case WORLDS:
			List<String> names = worlds.parseNoCatch(replacer);
			if (names == null || names.isEmpty()) {
				throw new ParsingError(this, "missing worlds");
			}
			return new PositionWorlds(names);
		default:
			throw new ParsingError(type, "unknown position type " + positionType);
		}
	}

	// ----- read
	/**
	 * Reads the settings; a position that is there without its type, or without the setting its type needs, is a load error.
	 */
	@Override
	protected void doRead() throws Throwable {
		super.doRead();
		if (!readContains()) return;
		if (type.getRawValue() == null) {
			throw new ParsingError(this, "missing position type");
		}
		if (type.hasParseableLocations()) return;
		PositionType positionType = type.parseNoCatch(null);
		// At read time only the presence of the raw value is checked; the values themselves are
		// checked when parsing.
		if (PositionType.SINGLE.equals(positionType) && location.getRawValue() == null) {
			throw new ParsingError(this, "missing location");
		}
		// An empty list passes here but fails with "missing worlds" when parsed.
		if (PositionType.WORLDS.equals(positionType) && worlds.getRawValue() == null) {
			throw new ParsingError(this, "missing worlds");
		}
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.RAIL;
	}

	// ----- reversed
	/**
	 * Everywhere but a position: a location is in it when it isn't in the position. Its points are found next to the
	 * position's, the first one outside it along the axes.
	 */
	public static class PositionReversed extends Position {

		/**
		 * Distance searched along each of the six axis directions, so at most 384 candidates are
		 * tried.
		 */
		private static final int MAX_DISTANCE = 64;
		private final Position position;

		public PositionReversed(Position position) {
			this.position = position;
		}

		@Override
		public boolean match(Location location) {
			// A null location is in no position, reversed or not.
			return location != null && !position.match(location);
		}

		@Override
		public World getWorld() {
			return position.getWorld();
		}

		@Override
		public boolean canFindRandom() {
			return position.canFindRandom();
		}

		/** the point outside the position closest to one of its random points */
		@Override
		public Location findRandom() {
			Location inside = position.findRandom();
			// The inner random point is inside the position, so this usually gives the first
			// outside point next to it rather than a random one.
			return inside == null ? null : findClosestTo(inside);
		}

		/** the location itself when it's outside the position, else the first point outside it along the axes */
		@Override
		public Location findClosestTo(Location location) {
			if (location == null) return null;
			if (match(location)) return location.clone();
			// Every direction is tried at each distance before going further, so the nearest axis
			// point wins; ties go to +x, then -x, +z, -z, +y, -y.
			for (int distance = 1; distance <= MAX_DISTANCE; ++distance) {
				for (int[] axis : new int[][] { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 0, 1 }, { 0, 0, -1 }, { 0, 1, 0 }, { 0, -1, 0 } }) {
					// add changes the location it is called on, hence the clone.
					Location candidate = location.clone().add(axis[0] * distance, axis[1] * distance, axis[2] * distance);
					if (match(candidate)) return candidate;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "not " + position;
		}

	}

	// ----- worlds
	/**
	 * A position that is whole worlds: a location is in it when it is in one of them (by name, case ignored).
	 */
	public static class PositionWorlds extends Position {

		private final List<String> worldNames;

		public PositionWorlds(List<String> worldNames) {
			// Copied, so later changes to the parsed list don't change this position.
			this.worldNames = new ArrayList<>(worldNames);
		}

		private List<World> loadedWorlds() {
			// Worlds that aren't loaded are skipped; names are compared ignoring case.
			return Bukkit.getWorlds().stream().filter(world -> worldNames.stream().anyMatch(world.getName()::equalsIgnoreCase)).collect(Collectors.toList());
		}

		@Override
		public boolean match(Location location) {
			return location != null && location.getWorld() != null && worldNames.stream().anyMatch(location.getWorld().getName()::equalsIgnoreCase);
		}

		/** the world when there's one (loaded), else null */
		@Override
		public World getWorld() {
			List<World> loaded = loadedWorlds();
			// Null both when no named world is loaded and when several are.
			return loaded.size() == 1 ? loaded.get(0) : null;
		}

		@Override
		public boolean canFindRandom() {
			return !loadedWorlds().isEmpty();
		}

		/** the spawn location of one of the worlds */
		@Override
		public Location findRandom() {
			List<World> loaded = loadedWorlds();
			return loaded.isEmpty() ? null : loaded.get(ThreadLocalRandom.current().nextInt(loaded.size())).getSpawnLocation();
		}

		/** the location itself when it's in the worlds, else the spawn location of the first one loaded */
		@Override
		public Location findClosestTo(Location location) {
			// match is false for null, so a null location also gets the first loaded world's
			// spawn.
			if (match(location)) return location.clone();
			List<World> loaded = loadedWorlds();
			return loaded.isEmpty() ? null : loaded.get(0).getSpawnLocation();
		}

		@Override
		public String toString() {
			return "worlds" + worldNames;
		}

	}

}
