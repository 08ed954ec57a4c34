/*
 * Connects the legacy NPC library to the quest engine. On construction it registers an NPC
 * activator type, makes sure the config has an activator map for it, and registers the NPC
 * interaction event with a post-processor. It also registers the NPC quest object types.
 * Interactions that progressed no quest object are turned into a click type and offered to the
 * configured activators by clickProgressActivators. deactivate reverses the activator registration
 * and cancels every navigator still tracked by the navigate object type and by SERVER_ACTIONS,
 * then defers to the parent.
 */
package com.calnorex.questcreator.integration.legacy_npc;

import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.legacy_npc.NPCInteraction;
import com.calnorex.gcore.lib.legacy_npc.PlayerInteractedNPCEvent;
import com.calnorex.gcore.lib.legacy_npc.navigation.navigator.NavigatorResult;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.legacy_npc.activator.ActivatorTypeLegacyNPCs;
import com.calnorex.questcreator.integration.legacy_npc.object.TypePlayerLegacyNPCDeliverItems;
import com.calnorex.questcreator.integration.legacy_npc.object.TypePlayerLegacyNPCDialog;
import com.calnorex.questcreator.integration.legacy_npc.object.TypePlayerLegacyNPCInteract;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCHide;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCNavigate;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCSetEquipment;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCSetName;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCSetSkin;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCSetStatus;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCSetTargetDistance;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCShow;
import com.calnorex.questcreator.integration.legacy_npc.object.TypeServerLegacyNPCTeleport;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;

import org.bukkit.entity.Player;

public class IntegrationInstanceLegacyNPCs extends IntegrationInstanceQC {

	public static long lastNpcDeathEvent = 0L;

	/**
	 * Set by the constructor and read by other classes; both are null until an instance is built,
	 * and ACTIVATOR is also the key into ConfigQC.activatorsByType.
	 */
	public static ActivatorTypeLegacyNPCs ACTIVATOR = null;
	public static QuestObjectEvent<PlayerInteractedNPCEvent> EVENT_INTERACT = null;

	public IntegrationInstanceLegacyNPCs(Integration integration) {
		super(integration);

		// activator
		ACTIVATOR = ActivatorTypes.inst().register(new ActivatorTypeLegacyNPCs("GCORE_NPCS"));
		// The config map may not be loaded yet; computeIfAbsent keeps activators already loaded
		// for this type instead of replacing them.
		if (ConfigQC.activatorsByType != null) {
			ConfigQC.activatorsByType.computeIfAbsent(ACTIVATOR, x -> new LowerCaseHashMap<>(10, 0.75f));
		}

		// event
		EVENT_INTERACT = EventRegistry.inst().register(PlayerInteractedNPCEvent.class, "getPlayer");
		EVENT_INTERACT.setPostProcessor((event, player, progressed) -> {
			// The click goes to activators only when no quest object progressed from it, so a
			// single interaction does not drive both.
			if (!progressed) {
				// ATTACK maps to a left click and every other interaction to a right click, and
				// sneaking selects the _SNEAK variant of either.
				PhysicalClickType click = event.getInteraction().equals(NPCInteraction.ATTACK) ? (player.isSneaking() ? PhysicalClickType.LEFT_CLICK_SNEAK : PhysicalClickType.LEFT_CLICK) : (player.isSneaking() ? PhysicalClickType.RIGHT_CLICK_SNEAK : PhysicalClickType.RIGHT_CLICK);
				clickProgressActivators(event, click);
			}
		}, false);

		// object types
		this.registerObjectType("PLAYER_GCORE_NPC_DELIVER_ITEMS", TypePlayerLegacyNPCDeliverItems.class);
		this.registerObjectType("PLAYER_GCORE_NPC_DIALOG", TypePlayerLegacyNPCDialog.class);
		this.registerObjectType("PLAYER_GCORE_NPC_INTERACT", TypePlayerLegacyNPCInteract.class);
		this.registerObjectType("SERVER_GCORE_NPC_NAVIGATE", TypeServerLegacyNPCNavigate.class);
		this.registerObjectType("SERVER_GCORE_NPC_TELEPORT", TypeServerLegacyNPCTeleport.class);
		this.registerObjectType("SERVER_GCORE_NPC_SHOW", TypeServerLegacyNPCShow.class);
		this.registerObjectType("SERVER_GCORE_NPC_HIDE", TypeServerLegacyNPCHide.class);
		this.registerObjectType("SERVER_GCORE_NPC_SET_EQUIPMENT", TypeServerLegacyNPCSetEquipment.class);
		this.registerObjectType("SERVER_GCORE_NPC_SET_NAME", TypeServerLegacyNPCSetName.class);
		this.registerObjectType("SERVER_GCORE_NPC_SET_SKIN", TypeServerLegacyNPCSetSkin.class);
		this.registerObjectType("SERVER_GCORE_NPC_SET_STATUS", TypeServerLegacyNPCSetStatus.class);
		this.registerObjectType("SERVER_GCORE_NPC_SET_TARGET_DISTANCE", TypeServerLegacyNPCSetTargetDistance.class);
	}

	// ----- utils
	private boolean clickProgressActivators(PlayerInteractedNPCEvent event, PhysicalClickType clickType) {
		// The map is missing if the config never created one or deactivate removed it; that case
		// reports no handling.
		LowerCaseHashMap<ElementActivator> activators = ConfigQC.activatorsByType.get(ACTIVATOR);
		if (activators == null) {
			return false;
		}

		// check all
		for (ElementActivator activator : activators.values()) {
			// Activators that failed to load are skipped rather than partly run.
			if (!activator.getLoadErrors().isEmpty()) {
				continue;
			}
			// The cast relies on the map holding only activators of this type, since it is looked
			// up by ACTIVATOR.
			ActivatorTypeLegacyNPCs type = (ActivatorTypeLegacyNPCs) activator.getType();
			// An activator must both match the NPC and accept the click type; a match that rejects
			// the click lets the loop try the next one, and the first acceptance ends the search.
			if (type.match(activator, event.getNPC(), Replacer.justPlayer(event.getPlayer()))) {
				if (type.onClick(activator, clickType, event.getPlayer())) {
					return true;
				}
			}
		}
		return false;
	}

	// ----- deactivation
	@Override
	public void deactivate() {
		// unregister things
		ActivatorTypes.inst().unregister(ACTIVATOR);
		if (ConfigQC.activatorsByType != null) {
			ConfigQC.activatorsByType.remove(ACTIVATOR);
		}

		// stop navigators and clear pending ones
		TypeServerLegacyNPCNavigate typeNavigate = ObjectUtils.castOrNull(QuestObjectTypes.inst().safeValueOf("SERVER_GCORE_NPC_NAVIGATE"), TypeServerLegacyNPCNavigate.class);
		if (typeNavigate != null) {
			// Each map is drained in two steps: first every tracked movement is stopped, then the
			// map is cleared so no stale entry is resolved later.
			typeNavigate.waitingForCompletion.forEach((progression, active) -> {
				active.stopNavigator();
			});
			typeNavigate.waitingForCompletion.clear();
			typeNavigate.notWaiting.forEach((goal, x) -> {
				goal.end(NavigatorResult.CANCEL);
			});
			typeNavigate.notWaiting.clear();
		}
		// SERVER_ACTIONS keeps its own pair of maps with the same shape, so they get the same
		// stop-then-clear treatment.
		QuestObjectTypes.inst().SERVER_ACTIONS.legacyNPCsWaitingForCompletion.forEach((progression, active) -> {
			active.stopNavigator();
		});
		QuestObjectTypes.inst().SERVER_ACTIONS.legacyNPCsWaitingForCompletion.clear();
		QuestObjectTypes.inst().SERVER_ACTIONS.legacyNPCsNotWaiting.forEach((navigator, x) -> {
			navigator.end(NavigatorResult.CANCEL);
		});
		QuestObjectTypes.inst().SERVER_ACTIONS.legacyNPCsNotWaiting.clear();

		// The parent runs last, after the NPC-specific state is gone.
		super.deactivate();
	}

}
