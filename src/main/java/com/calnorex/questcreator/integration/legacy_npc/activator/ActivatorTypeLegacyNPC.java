/*
 * Links a quest activator to legacy NPCs by id, shown with a player-head icon. The editor gets an
 * integer list under "npcs". Quest locations come from those NPCs that are spawned for the current
 * player, and match tests whether an interacting NPC's id is in the list.
 */
package com.calnorex.questcreator.integration.legacy_npc.activator;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public final class ActivatorTypeLegacyNPC extends ActivatorTypePhysical {

	public ActivatorTypeLegacyNPC(String id) {
		super(id, CommonMats.PLAYER_HEAD, false);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementActivator activator) {
		super.doFillTypeSpecificElements(activator);
		// The same "npcs" key is read back by getKeyedLocations and match.
		activator.addIntegerList("npcs", Need.required(), 1, SlotPlacement.START_ROW, new TextElement(CollectionUtils.asList("§7The NPCs ids")));
	}

	@Override
	public Map<Object, Location> getKeyedLocations(ElementActivator activator, Replacer replacer) {
		List<Integer> ids = activator.directParseOrNull("npcs", replacer);
		// An unparseable list yields null rather than an empty map.
		if (ids == null) return null;
		// Keys come from a counter starting at -1 and advanced only for kept locations. For ids 5,
		// 7 and 9 with 7 unspawned, two entries result.
		WrapperInteger key = WrapperInteger.of(-1);
		return CollectionUtils.asMap(map -> {
			ids.stream()
			.map(id -> NPCManager.inst().getNpc(replacer.getReplacerData().getPlayer(), id))
			.filter(npc -> npc != null)
			.map(npc -> npc.isSpawned() ? npc.getLocation() : null)
			.filter(loc -> loc != null)
			.forEach(location -> map.put(key.alter(1), location));
		});
	}

	public boolean match(ElementActivator activator, NPC npc, Replacer replacer) {
		// An unparseable list becomes empty, so nothing matches.
		return activator.parseElementAsList("npcs", Integer.class, replacer).orEmptyList().stream().anyMatch(n -> n == npc.getId());
	}

}
