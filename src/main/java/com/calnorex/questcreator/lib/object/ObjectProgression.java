/*
 * Tracks the progress of a quest object as named parts, each an RWDoublePair holding a current
 * value (A) and a goal (B). Single-goal progress lives in a part called "default", while a map of
 * goals creates one part per entry. Totals, a ratio and completeness are computed across all
 * parts. All reads and writes go through one parts map, and clone builds a separate map with fresh
 * pairs.
 */
package com.calnorex.questcreator.lib.object;

import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.concurrency.RWPair;
import com.calnorex.gcore.lib.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Represents the progression of an object in a quest
 */
public final class ObjectProgression implements Cloneable {
	
	// ------------------------------------------------------------
	//  Attributes & creation
	// ------------------------------------------------------------
	
	private final RWLowerCaseHashMap<RWDoublePair> parts;

	/**
	 * Starts current at 0, so new ObjectProgression(10) holds only a default part at 0/10.
	 */
	public ObjectProgression(double defaultGoal) {
		this(0d, defaultGoal);
	}

	public ObjectProgression(double defaultCurrent, double defaultGoal) {
		this.parts = new RWLowerCaseHashMap<>(5, 1f);
		setDefault(defaultCurrent, defaultGoal);
	}

	/**
	 * Every entry becomes a part at 0 of its goal and no default part is created; for example,
	 * {a=3, b=2} gives a at 0/3 and b at 0/2.
	 */
	public ObjectProgression(Map<String, Double> goals) {
		this.parts = new RWLowerCaseHashMap<>(5, 1f);
		goals.forEach((id, goal) -> setPart(id, 0d, goal));
	}

	/**
	 * Keeps the given map itself, not a copy, so changes are shared with anyone else who holds it.
	 */
	public ObjectProgression(RWLowerCaseHashMap<RWDoublePair> parts) {
		this.parts = parts;
	}

	// ------------------------------------------------------------
	//  Base accessors
	// ------------------------------------------------------------

	public Set<String> copyKeys() {
		return parts.copyKeys();
	}

	public void iterateParts(BiConsumer<String, RWDoublePair> consumer) {
		parts.forEach(consumer);
	}

	/**
	 * Writes each part as id/current/goal and joins the parts with commas in map iteration order;
	 * for example, parts a 2/5 and b 3/3 give a/2.0/5.0,b/3.0/3.0.
	 */
	public String serializeParts() {
		List<String> parts = new ArrayList<>();
		iterateParts((partId, value) -> parts.add(partId + "/" + value.getA() + "/" + value.getB()));
		return StringUtils.toTextString(",", parts);
	}

	// ------------------------------------------------------------
	//  Part progression getter/setter
	// ------------------------------------------------------------

	// default part
	public RWDoublePair getDefault() {
		// When the default part is missing, every part is dropped, default is reset to 0/1 and an
		// Error is thrown instead of a result, so alterDefault and completeDefault fail with that
		// Error after the reset.
		RWDoublePair pair = getPart("default");
		if (pair != null) {
			return pair;
		} else {
			parts.clear();
			setDefault(0d, 1d);
			throw new Error("didn't find default part, most likely due to object configuration change ; reset to default 0/1 ; object might loop !");
		}
	}

	// any part ; a missing "a" part takes over the "default" part
	public RWDoublePair getPart(String id) {
		RWDoublePair part = parts.get(id);
		// Moves the same pair object under "a", so its progress carries over; afterwards the map
		// has no "default" entry for getDefault to find.
		if (part == null && id.equalsIgnoreCase("a")) {
			RWDoublePair def = parts.get("default");
			if (def != null) {
				parts.put("a", def);
				parts.remove("default");
				return def;
			} else {
				return null;
			}
		} else {
			return part;
		}
	}

	// merged part
	public RWDoublePair createMergedPart() {
		// Sums A and B in two separate passes, so parts 2/5 and 3/3 merge to 5/8; the result is a
		// new pair and is not stored in the map.
		return RWDoublePair.of(parts.streamResultValues(s -> s.mapToDouble(RWPair::getA).sum()), parts.streamResultValues(s -> s.mapToDouble(RWPair::getB).sum()));
	}

	// is complete
	public boolean isComplete() {
		// allMatch returns true on an empty stream, so a progression with no parts counts as
		// complete.
		return parts.streamResultValues(s -> s.allMatch(RWDoublePair::aAtLeastB));
	}

	// is part complete
	public boolean isComplete(String partId) {
		RWDoublePair part = getPart(partId);
		// An unknown id counts as not complete instead of failing.
		if (part == null || !part.aAtLeastB()) {
			return false;
		}
		return true;
	}

	// total current
	public double getCurrentTotal() {
		return parts.streamResultValues(s -> s.mapToDouble(part -> part.getA()).sum());
	}

	// total goal
	public double getGoalTotal() {
		return parts.streamResultValues(s -> s.mapToDouble(part -> part.getB()).sum());
	}

	// ratio
	public double getTotalRatio() {
		double current = getCurrentTotal();
		double goal = getGoalTotal();
		// Guards against a zero goal total, which also covers an empty map; for example, a current
		// of 5 against a goal of 8 gives 0.625.
		return goal == 0d ? 0d : current / goal;
	}

	// set part line
	public void setPart(String id, double current, double goal) {
		// Replaces any pair already stored under the id, discarding its current value.
		parts.put(id, RWDoublePair.of(current, goal));
	}

	// set default line
	public void setDefault(double current, double goal) {
		setPart("default", current, goal);
	}

	// remove a part
	public void removePart(String id) {
		parts.remove(id);
	}

	// alter a part
	public void alterPart(String id, double delta) {
		// Throws NullPointerException when no part has this id; a lookup of "a" may first take
		// over the default part.
		getPart(id).alterA(delta, true);
	}

	// complete a part
	public void completePart(String id) {
		getPart(id).equalizeToB();
	}

	// alter default
	public void alterDefault(double delta) {
		getDefault().alterA(delta, true);
	}

	// complete default
	public void completeDefault() {
		getDefault().equalizeToB();
	}

	// complete all
	public void completeAll() {
		parts.forEach((id, part) -> part.equalizeToB());
	}

	// ------------------------------------------------------------
	//  Cloning
	// ------------------------------------------------------------
	
	private ObjectProgression() {
		parts = new RWLowerCaseHashMap<>(5, 1f);
	}

	@Override
	public ObjectProgression clone() {
		ObjectProgression clone = new ObjectProgression();
		// Copies the values into new pairs, so changing the clone never changes this progression.
		parts.forEach((id, pair) -> clone.parts.put(id, RWDoublePair.of(pair.getA(), pair.getB())));
		return clone;
	}
	
	// ------------------------------------------------------------
	//  Debug
	// ------------------------------------------------------------
	
	@Override
	public String toString() {
		return parts.toString();
	}

}
