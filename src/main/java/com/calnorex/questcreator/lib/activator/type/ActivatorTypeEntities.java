/*
 * Activator type that targets live entities picked by optional type, name and dye-colour filters,
 * using a zombie head icon. Matching is handed to the closest-entity position type's helpers,
 * which read these same filters from the activator. getKeyedLocations turns the current matches
 * into locations keyed by entity UUID.
 */
package com.calnorex.questcreator.lib.activator.type;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.type.single.PositionTypeClosestEntityRelativeSingle;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class ActivatorTypeEntities extends ActivatorTypePhysical {

	public ActivatorTypeEntities(String id) {
		super(id, CommonMats.ZOMBIE_HEAD, false);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementActivator activator) {
		super.doFillTypeSpecificElements(activator);

		// The entity type list starts a new editor row, ahead of the name and colour lists.
		activator.addEntityTypeList("entity_types", Need.optional(), SlotPlacement.START_ROW, TextEditorGeneric.descriptionPositionTypeClosestEntityTypes);
		activator.addStringList("entity_names", Need.optional(), TextEditorGeneric.descriptionPositionTypeClosestEntityNames);
		activator.addDyeColorList("entity_colors", Need.optional(), TextEditorGeneric.descriptionPositionTypeClosestEntityColors);
	}

	// utils
	public List<Entity> getEntities(ElementActivator activator, Replacer replacer) {
		// Searches again on every call and collects the matches into a new list, so nothing is
		// cached.
		return PositionTypeClosestEntityRelativeSingle.findMatchingStream(activator, replacer).collect(Collectors.toList());
	}

	public boolean match(ElementActivator activator, Entity entity, Replacer replacer) {
		// Only reorders the arguments for the shared helper, which takes the entity first.
		return PositionTypeClosestEntityRelativeSingle.matches(entity, activator, replacer);
	}

	@Override
	public Map<Object, Location> getKeyedLocations(ElementActivator activator, Replacer replacer) {
		// Keying by UUID gives each entity one entry, holding its location at the time of the
		// call.
		return CollectionUtils.asMap(map -> getEntities(activator, replacer).forEach(entity -> map.put(entity.getUniqueId(), entity.getLocation())));
	}

}
