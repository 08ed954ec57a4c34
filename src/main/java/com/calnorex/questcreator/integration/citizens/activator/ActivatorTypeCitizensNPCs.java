/*
 * Defines the CITIZENS_NPCS activator type, whose activators hold a required list of NPCs under
 * "npcs". getKeyedLocations gives the locations of the listed NPCs that are spawned. It caches
 * them per activator and rebuilds them after ConfigQC.activatorsLocationsCacheRefreshMillis. match
 * tells whether a given NPC is in an activator's list.
 */
package com.calnorex.questcreator.integration.citizens.activator;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPCList;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

import java.util.Map;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;

public final class ActivatorTypeCitizensNPCs extends ActivatorTypePhysical {

	public ActivatorTypeCitizensNPCs(String id) {
		super(id, CommonMats.PLAYER_HEAD, Version.ATLEAST_1_14);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementActivator activator) {
		super.doFillTypeSpecificElements(activator);
		// The element name "npcs" must match the lookups in getKeyedLocations and match.
		activator.add(new ElementCitizensNPCList(activator, "npcs", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPCs), SlotPlacement.START_ROW);
	}

	/**
	 * Weak keys let cache entries of dropped activators be collected; each value pairs the build
	 * time with the location map.
	 */
	private RWWeakHashMap<ElementActivator, Pair<Long, Map<Object, Location>>> locationsCache = new RWWeakHashMap<>(10, 1f);

	@Override
	public Map<Object, Location> getKeyedLocations(ElementActivator activator, Replacer replacer) {
		Pair<Long, Map<Object, Location>> cache = locationsCache.get(activator);
		// The map is rebuilt when missing or stale. With a refresh of 1000 and a build at 5000, a
		// call at 6001 rebuilds it.
		if (cache == null || System.currentTimeMillis() - cache.getA() > ConfigQC.activatorsLocationsCacheRefreshMillis) {
			ElementCitizensNPCList npcs = activator.getElementAs("npcs");
			// The counter starts at -1 and is altered by 1 for each location, and its result is
			// that location's key.
			WrapperInteger key = WrapperInteger.of(-1);
			Map<Object, Location> locs = CollectionUtils.asMap(map -> {
				npcs.parse(replacer).orEmptyList().stream()
						.map(npc -> !npc.isSpawned() ? null : npc.getEntity().getLocation())
						.filter(loc -> loc != null)
						.forEach(location -> map.put(key.alter(1), location));
			});
			locationsCache.put(activator, cache = Pair.of(System.currentTimeMillis(), locs));
		}
		return cache.getB();
	}

	public boolean match(ElementActivator activator, NPC npc, Replacer replacer) {
		// NPCs are compared by id, so different objects for the same NPC still match; an empty
		// list never matches.
		return activator.parseElementAsList("npcs", NPC.class, replacer).orEmptyList().stream().anyMatch(n -> n.getId() == npc.getId());
	}

}
