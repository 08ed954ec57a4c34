/*
 * Connects Citizens NPCs to the quest system. The constructor registers an NPC click event, eight
 * quest object types and an NPC death listener. activate and deactivate add and remove the
 * CITIZENS_NPCS activator type and the Denizen integration. A click on an NPC goes to quest
 * objects first; if no object progressed, the post-processor tries the configured activators and
 * cancels the click when one of them handles it. ACTIVATOR stays null until activate runs, and
 * deactivate stops all pending NPC move goals before calling the base deactivation.
 */
package com.calnorex.questcreator.integration.citizens;

import com.calnorex.gcore.integration.citizens.event.NPCBothClickEvent;
import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.IntegrationQC;
import com.calnorex.questcreator.integration.citizens.activator.ActivatorTypeCitizensNPCs;
import com.calnorex.questcreator.integration.citizens.object.TypePlayerCitizensNPCDeliverItems;
import com.calnorex.questcreator.integration.citizens.object.TypePlayerCitizensNPCDialog;
import com.calnorex.questcreator.integration.citizens.object.TypePlayerCitizensNPCInteract;
import com.calnorex.questcreator.integration.citizens.object.TypePlayerCitizensNPCKill;
import com.calnorex.questcreator.integration.citizens.object.TypeServerCitizensNPCHide;
import com.calnorex.questcreator.integration.citizens.object.TypeServerCitizensNPCNavigate;
import com.calnorex.questcreator.integration.citizens.object.TypeServerCitizensNPCShow;
import com.calnorex.questcreator.integration.citizens.object.TypeServerCitizensNPCTeleport;
import com.calnorex.questcreator.integration.denizen.IntegrationInstanceDenizen;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;

import net.citizensnpcs.api.ai.goals.MoveToGoal;
import net.citizensnpcs.api.event.NPCDeathEvent;

import org.bukkit.entity.LivingEntity;

public class IntegrationInstanceCitizens extends IntegrationInstanceQC {

	// ----- game

	public static long lastNpcDeathEvent = 0L;

	// ----- gameplay

	public static ActivatorTypeCitizensNPCs ACTIVATOR = null;

	// ----- events

	public static QuestObjectEvent<NPCBothClickEvent> EVENT_CLICK = null;

	public IntegrationInstanceCitizens(Integration integration) {
		super(integration);

		// events
		EVENT_CLICK = EventRegistry.inst().register(NPCBothClickEvent.class, "getClicker");
		// The post-processor gets whether a quest object already progressed from this click, so
		// activators only see clicks that no object used.
		EVENT_CLICK.setPostProcessor((event, player, progressed) -> {
			if (!progressed && clickProgressActivators(event, event.getClick())) {
				event.setCancelled(true);
			}
		}, true);

		// object types
		registerObjectType("PLAYER_CITIZENS_NPC_DELIVER_ITEMS", TypePlayerCitizensNPCDeliverItems.class);
		registerObjectType("PLAYER_CITIZENS_NPC_DIALOG", TypePlayerCitizensNPCDialog.class);
		registerObjectType("PLAYER_CITIZENS_NPC_INTERACT", TypePlayerCitizensNPCInteract.class);
		registerObjectType("PLAYER_CITIZENS_NPC_KILL", TypePlayerCitizensNPCKill.class);
		registerObjectType("SERVER_CITIZENS_NPC_SHOW", TypeServerCitizensNPCShow.class);
		registerObjectType("SERVER_CITIZENS_NPC_HIDE", TypeServerCitizensNPCHide.class);
		registerObjectType("SERVER_CITIZENS_NPC_NAVIGATE", TypeServerCitizensNPCNavigate.class);
		registerObjectType("SERVER_CITIZENS_NPC_TELEPORT", TypeServerCitizensNPCTeleport.class);

		// events
		registerEvent(NPCDeathEvent.class, event -> {
			// castOrNull gives null when the NPC's entity is not a LivingEntity, and such deaths
			// are ignored.
			LivingEntity npc = ObjectUtils.castOrNull(event.getNPC().getEntity(), LivingEntity.class);
			// Only deaths with a killer update the timestamp, which is stored in milliseconds.
			if (npc != null && npc.getKiller() != null) {
				lastNpcDeathEvent = System.currentTimeMillis();
			}
		});

	}

	// ----- internal

	private boolean clickProgressActivators(NPCBothClickEvent event, PhysicalClickType clickType) {
		// This is null when the configuration holds no map for this type, for example when
		// activate has not registered one.
		LowerCaseHashMap<ElementActivator> activators = ConfigQC.activatorsByType.get(ACTIVATOR);
		if (activators != null) {
			for (ElementActivator activator : activators.values()) {
				// Activators that failed to load are skipped instead of being matched.
				if (!activator.getLoadErrors().isEmpty()) {
					continue;
				}
				// The cast relies on every activator stored under ACTIVATOR having this type.
				ActivatorTypeCitizensNPCs type = (ActivatorTypeCitizensNPCs) activator.getType();

				// The first activator that lists the clicked NPC and whose onClick returns true
				// ends the search, so later activators never see this click.
				if (type.match(activator, event.getNPC(), Replacer.justPlayer(event.getClicker()))) {
					if (type.onClick(activator, clickType, event.getClicker())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// ----- lifecycle

	@Override
	public boolean activate() {
		// If the base activation fails, nothing below is registered.
		if (!super.activate()) {
			return false;
		}

		// register activator type
		ACTIVATOR = ActivatorTypes.inst().register(new ActivatorTypeCitizensNPCs("CITIZENS_NPCS"));
		if (ConfigQC.activatorsByType != null) {
			// An empty map is put in up front so lookups by ACTIVATOR find a container;
			// computeIfAbsent keeps a map that is already there.
			ConfigQC.activatorsByType.computeIfAbsent(ACTIVATOR, key -> new LowerCaseHashMap<>(10, 0.75f));
		}

		// register denizen integration
		QuestCreator.inst().registerAndEnableIntegration(new IntegrationQC<>("Denizen", IntegrationInstanceDenizen.class));

		return true;
	}

	/**
	 * Cleanup order: remove the activator type, stop move goals, run the base deactivation, and
	 * finally deactivate Denizen, which activate had registered.
	 */
	@Override
	public void deactivate() {
		// unregister activator type
		ActivatorTypes.inst().unregister(ACTIVATOR);
		if (ConfigQC.activatorsByType != null) {
			ConfigQC.activatorsByType.remove(ACTIVATOR);
		}

		// NPC move goals
		TypeServerCitizensNPCNavigate typeNavigate = ObjectUtils.castOrNull(QuestObjectTypes.inst().safeValueOf("SERVER_CITIZENS_NPC_NAVIGATE"), TypeServerCitizensNPCNavigate.class);
		if (typeNavigate != null) {
			// Goals awaiting completion are stopped and removed from their NPC, then the map is
			// emptied so nothing refers to them.
			typeNavigate.waitingForCompletion.forEach((progression, active) -> active.stopGoal());
			typeNavigate.waitingForCompletion.clear();
			// Goals that nobody waits on are only reset.
			typeNavigate.notWaiting.forEach((goal, value) -> goal.reset());
			typeNavigate.notWaiting.clear();
		}
		// The server-action registry keeps its own two NPC maps, and they get the same cleanup;
		// its notWaiting keys are cast to MoveToGoal before reset.
		QuestObjectTypes.inst().SERVER_ACTIONS.citizensNPCsWaitingForCompletion.forEach((progression, active) -> active.stopGoal());
		QuestObjectTypes.inst().SERVER_ACTIONS.citizensNPCsWaitingForCompletion.clear();
		QuestObjectTypes.inst().SERVER_ACTIONS.citizensNPCsNotWaiting.forEach((goal, value) -> ((MoveToGoal) goal).reset());
		QuestObjectTypes.inst().SERVER_ACTIONS.citizensNPCsNotWaiting.clear();

		// super
		super.deactivate();

		// unregister denizen integration
		QuestCreator.inst().getIntegration("Denizen").deactivate();
	}

}
