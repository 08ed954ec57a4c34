/*
 * An activator type tied to a list of block positions. Each activator of this type gets a required
 * position list named positions. getKeyedLocations returns one random location per position, keyed
 * by a running counter and cached per activator for a configured time. match checks a block
 * against the freshly parsed positions.
 */
package com.calnorex.questcreator.lib.activator.type;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.list.ElementPositionList;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

import java.util.Map;

import org.bukkit.Location;

public final class ActivatorTypePositionsInteract extends ActivatorTypePhysical {

	public ActivatorTypePositionsInteract(String id) {
		super(id, CommonMats.OAK_LOG, false);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementActivator activator) {
		// The elements of the parent type are added first, and then the position list is added.
		super.doFillTypeSpecificElements(activator);
		activator.addPositionList("positions", Need.required(), SlotPlacement.START_ROW, TextEditorQC.descriptionActivatorPositionsInteract);
	}

	/**
	 * Holds, for each activator, the time the location map was built and the map itself; weak keys
	 * keep no activator alive.
	 */
	private RWWeakHashMap<ElementActivator, Pair<Long, Map<Object, Location>>> locationsCache = new RWWeakHashMap<>(10, 1f);
	@SuppressWarnings("unchecked")
	@Override
	public Map<Object, Location> getKeyedLocations(ElementActivator activator, Replacer replacer) {
		ElementPositionList positions = activator.getElementAs("positions");
		Pair<Long, Map<Object, Location>> cache = locationsCache.get(activator);
		// The map is rebuilt when there is no entry or when it is older than
		// ConfigQC.activatorsLocationsCacheRefreshMillis; with a value of 5000, a map built at
		// time 1000 is reused until time 6000. The replacer of the rebuilding call is used, so
		// later calls within that window get locations parsed with the earlier replacer.
		if (cache == null || System.currentTimeMillis() - cache.getA() > ConfigQC.activatorsLocationsCacheRefreshMillis) {
			// Keys come from a counter that starts at -1 and is advanced by alter(1) each time a
			// location is kept.
			WrapperInteger key = WrapperInteger.of(-1);
			Map<Object, Location> locs = CollectionUtils.asMap(map -> positions.parse(replacer).orEmptyList().forEach(position -> {
				Location location = position.findRandom();
				// A position whose findRandom gives null adds no entry and does not advance the
				// key counter.
				if (location != null) map.put(key.alter(1), location);
			}));
			locationsCache.put(activator, cache = Pair.of(System.currentTimeMillis(), locs));
		}
		return cache.getB();
	}

	public boolean match(ElementActivator activator, Location block, Replacer replacer) {
		// The positions are parsed with this replacer on every call instead of using the cached
		// map; the result is true if any position matches the block, and an empty list gives
		// false.
		return activator.parseElementAsList("positions", Position.class, replacer).orEmptyList().stream().anyMatch(position -> position.match(block));
	}

}
