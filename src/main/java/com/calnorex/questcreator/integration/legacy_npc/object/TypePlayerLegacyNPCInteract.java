/*
 * Quest goal that advances when a player interacts with a legacy NPC. The event-goal base hands
 * each PlayerInteractedNPCEvent to match, which applies up to three optional filters in a fixed
 * order: NPC id, then NPC names, then interaction kind. The first filter that rejects the event
 * logs its reason and stops the check. When the objective has no position, the compass target
 * comes from the configured NPC's current location instead.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCInteraction;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.legacy_npc.PlayerInteractedNPCEvent;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.legacy_npc.IntegrationInstanceLegacyNPCs;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerLegacyNPCInteract extends QuestObjectTypeEventGoalCustom<PlayerInteractedNPCEvent> {

    public TypePlayerLegacyNPCInteract(String id) {
        super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceLegacyNPCs.EVENT_INTERACT);
    } 

    // ------------------------------------------------------------
    // Element creation
    // ------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        super.doFillSettingsElements(object);
        // Both identity settings are optional. When neither "npc" nor "npc_names" is set, any NPC
        // can satisfy the goal, and only the click filter still applies.
        object.addInteger("npc", Need.optional(), 1, new TextElement(CollectionUtils.asList("§7The NPC id")));
        object.addStringList("npc_names", Need.optional(), new TextElement(CollectionUtils.asList("§7The NPC names")));
        object.addPhysicalClickTypeList("click_types", Need.optional(CollectionUtils.asList(
            PhysicalClickType.RIGHT_CLICK
        )), TextEditorQC.descriptionIntegrationCitizensClickTypes);
    }

    @Override
    protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInteractedNPCEvent event, Player eventPlayer) {
        // The id filter takes priority over the name filter. Example: with npc = 4 and npc_names =
        // [Guard], NPC 4 matches whatever its name is, and a different NPC named Guard does not.
        Integer npcId = object.directParseOrNull("npc", call);
        if (npcId != null && event.getNPC().getId() != npcId) {
        	WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected npc " + npcId + " but found " + event.getNPC().getId() + " (" + event.getNPC().getName() + ")");
        	return false;
        }

        // Names are read only when no id is set, so any configured names are ignored while an id
        // is present.
        List<String> npcNames = npcId != null ? null : object.directParseOrNull("npc_names", call);
        // Names are compared with equals, so the match is exact and case-sensitive against the
        // NPC's current name.
        if (npcNames != null && !npcNames.stream().anyMatch(n -> n.equals(event.getNPC().getName()))) {
        	WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of names " + npcNames + " for NPC but found '" + event.getNPC().getName() + "'");
        	return false;
        }

        // Each configured click type is converted to an NPCInteraction, and click types with no
        // matching interaction are dropped. If every configured type is dropped, the list ends up
        // empty and all interactions pass.
        List<NPCInteraction> interactions = object.directParseOrElse("click_types", call, new ArrayList<PhysicalClickType>()).stream().map(type -> NPCInteraction.fromPhysicalClickType(type)).filter(inter -> inter != null).collect(Collectors.toList());
        // An empty list accepts any interaction, as does no value configured (the setting's default of
        // right click only doesn't apply here).
        if (interactions != null && !interactions.isEmpty() && !interactions.contains(event.getInteraction())) {
        	WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of interactions " + interactions + " for NPC but found '" + event.getInteraction() + "'");
        	return false;
        }

        return true;
    }

    @Override
    protected Location findGPSCompassLocationIfNoPosition(ElementQuestObject object, Player player, Replacer replacer) {
    	// The "npc" value may be absent here, and it is passed to the lookup as it is. A null
    	// result from the lookup gives no compass location.
    	Integer npcId = object.directParseOrNull("npc", replacer);
        // The player stored in the replacer's data is used when there is one, and the method's
        // player parameter is the fallback. This means the lookup resolves the NPC instance as
        // seen by that player.
        NPC npc = NPCManager.inst().getNpc(replacer.getReplacerData().getPlayer() != null ? replacer.getReplacerData().getPlayer() : player, npcId);
        return npc == null ? null : npc.getLocation();
    }

}
