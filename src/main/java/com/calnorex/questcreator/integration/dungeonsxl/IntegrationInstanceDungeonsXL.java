/*
 * Connects the quest plugin to DungeonsXL. Construction registers a serializer that looks dungeons
 * up by name, plus four player object types for starting and completing dungeons and floors.
 * Activation runs only after the parent activation succeeds, and it adds a {dungeonsxl_dungeon}
 * placeholder that resolves to the player's current dungeon name. Deactivation removes that
 * placeholder again, so it exists only between a successful activate and the next deactivate.
 */
package com.calnorex.questcreator.integration.dungeonsxl;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.string.placeholder.PlaceholderContainer;
import com.calnorex.gcore.lib.string.placeholder.PlaceholderContainerBrackets;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.dungeonsxl.object.TypePlayerDungeonsXLDungeonComplete;
import com.calnorex.questcreator.integration.dungeonsxl.object.TypePlayerDungeonsXLDungeonStart;
import com.calnorex.questcreator.integration.dungeonsxl.object.TypePlayerDungeonsXLFloorComplete;
import com.calnorex.questcreator.integration.dungeonsxl.object.TypePlayerDungeonsXLFloorStart;

import de.erethon.dungeonsxl.DungeonsXL;
import de.erethon.dungeonsxl.api.dungeon.Dungeon;
import de.erethon.dungeonsxl.api.player.PlayerGroup;

public class IntegrationInstanceDungeonsXL extends IntegrationInstanceQC {

	public IntegrationInstanceDungeonsXL(Integration integration) {
		super(integration);

		// register a serializer for dungeons, looked up by name
		registerSerializer(Dungeon.class, Dungeon::getName, string -> DungeonsXL.getInstance().getDungeonRegistry().getFirstIf(dungeon -> dungeon.getName().equalsIgnoreCase(string)));
		
		// objects
		registerObjectType("PLAYER_DUNGEONSXL_DUNGEON_START", TypePlayerDungeonsXLDungeonStart.class);
		registerObjectType("PLAYER_DUNGEONSXL_DUNGEON_COMPLETE", TypePlayerDungeonsXLDungeonComplete.class);
		registerObjectType("PLAYER_DUNGEONSXL_FLOOR_START", TypePlayerDungeonsXLFloorStart.class);
		registerObjectType("PLAYER_DUNGEONSXL_FLOOR_COMPLETE", TypePlayerDungeonsXLFloorComplete.class);
	}

	@Override
	public boolean activate() {
		// If the parent activation fails, the placeholder is never registered and false is
		// returned.
		if (!super.activate()) {
			return false;
		}

		PlaceholderContainer.register(new PlaceholderContainerBrackets("{dungeonsxl_dungeon}", 1, true, CollectionUtils.asList("\u00a77Current DungeonsXL name"), (placeholderContent, player) -> {
			if (placeholderContent.equalsIgnoreCase("dungeonsxl_dungeon")) {
				PlayerGroup group = DungeonsXL.getInstance().getPlayerGroup(player);
				// A player who is not in any DungeonsXL group gets
				// ConfigQC.unknownGlobalVariableResult instead of a dungeon name.
				return group == null ? ConfigQC.unknownGlobalVariableResult : group.getDungeon().getName();
			}
			// Any content other than dungeonsxl_dungeon, compared ignoring case, yields null.
			return null;
		}));

		return true;
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Removes the placeholder added in activate, after the parent deactivation has run.
		PlaceholderContainer.unregister("dungeonsxl_dungeon");
	}

}
