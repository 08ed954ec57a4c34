/*
 * Completes when the player's inventory holds the configured items, re-checked on each
 * inventory-changed event rather than counting single actions. Goals are one part per configured
 * item, or a single default part when no items are set. Each event either completes everything,
 * taking items if configured, or overwrites each part's current value with what the player now
 * holds.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementItemsNeeded;
import com.calnorex.gcore.lib.element.type.list.ItemMatch;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Extends the generic event type directly, so none of the item-action matching of
 * AbstractTypePlayerItems applies here, and "items" is the only setting.
 */
public class TypePlayerItemsRequire extends QuestObjectTypeEvent<PlayerInventoryChangedQuestEvent> {

    public TypePlayerItemsRequire(String id) {
        super(id, CommonMats.DIAMOND_PICKAXE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_INVENTORY_CHANGED);
    }

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        object.addItemsNeeded("items", Need.required(), TextEditorQC.descriptionObjectTypeGenericItemObjectives);
    }

    @Override
    public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
        ObjectProgression progression = new ObjectProgression(new HashMap<>());

        // no conditions (complete once)
        ElementItemsNeeded items = object.getElementAs("items");
        if (items.getItems().isEmpty()) {
            // An empty item list yields one default part of 1 out of 1.
            progression.setDefault(1d, 1d);
        }
        // some conditions (possible partial progression)
        else {
            // Each part starts at 0 out of its parsed goal; a goal that fails to parse becomes 0.
            items.getItems().values().forEach(item -> progression.setPart(item.getId(), 0d, item.getGoal().parse(quest).orElse(0)));
        }

        return progression;
    }

    @Override
    protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInventoryChangedQuestEvent event, Player eventPlayer) {
        List<Player> plList = CollectionUtils.asList(eventPlayer);

        // just complete if item match
        ElementItemsNeeded items = object.getElementAs("items");
        if (items.match(progression, call, CollectionUtils.asList(eventPlayer.getUniqueId()), plList)) {
            // complete
            progression.completeAll();

            // take items
            items.takeIfNeeded(progression, call, plList);
        }
        // or do partial progression
        else {
            // partial progression count
            Map<String, Integer> matches = CollectionUtils.remapKeys(items.lastMatches(progression, eventPlayer), ItemMatch::getId);
            // Parts are overwritten, not added to, so progress falls when items leave the
            // inventory. Example: with a goal of 10 wheat, holding 4 gives 4, and after dropping 2
            // it reads 2. A null match map zeroes every part.
            progression.iterateParts((id, part) -> part.setA(matches == null ? 0d : matches.getOrDefault(id, 0)));
        }
    }

}
