/*
 * Defines a timed quest action that places a hologram at a point picked from the object's
 * position. Its settings add a required hologram element with expiration enabled on top of the
 * inherited ones. performInstantEffects resolves the position, picks a random location from it and
 * delegates to that element's create for the given players.
 */
package com.calnorex.questcreator.integration.holographicdisplays.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.holographicdisplays.element.ElementHolographicDisplaysHologram;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerHolographicDisplaysCreateHologram extends QuestObjectTypeTimerAction {

    public TypeServerHolographicDisplaysCreateHologram(String id) {
        // Position is required, dynamic progression is off, needed items and progress conditions
        // are allowed, and the progression thread is set to SYNC.
        super(id, CommonMats.PAPER, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
    }

    // -------------------------------------------------------------------------------------------
    //  elements
    // -------------------------------------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        super.doFillSettingsElements(object);

        // hologram
        object.add(new ElementHolographicDisplaysHologram(object, "hologram", Need.required(), true, TextEditorQC.descriptionIntegrationHolographicHologram));
    }

    // -------------------------------------------------------------------------------------------
    //  instant effects
    // -------------------------------------------------------------------------------------------

    @Override
    public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
        // If the position does not parse, the action does nothing. Only a parsed position that
        // cannot yield a random location is logged.
        object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
            if (position.canFindRandom()) {
                // A null custom expiration lets the hologram element's own expiration setting
                // decide when the hologram is removed.
                object.getElementAs("hologram", ElementHolographicDisplaysHologram.class).create(position.findRandom(), players, replacer, null);
            } else {
                WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
            }
        });
    }

}
