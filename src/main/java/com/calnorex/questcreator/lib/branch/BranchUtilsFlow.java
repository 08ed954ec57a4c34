/*
 * Drives a branch when it enters a new object, when its chat or GUI choices are refreshed, and
 * when its start is announced. `initializeBranchAndMaybeNotify` resets branch state, prepares
 * object-divergence choices, rebuilds progression, and saves a checkpoint. It then sets the
 * time-limit ticks and either notifies the start at once or stores a start delay.
 * `refreshDivergeChatGUIChoices` recomputes choice states from conditions and completion counts.
 * `notifyStart` sends start notifications for the main object and then each of its delegates,
 * opening choice displays and updating the GPS compass along the way.
 */
package com.calnorex.questcreator.lib.branch;

import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;
import com.calnorex.questcreator.lib.object.type.special.diverge.DivergenceState;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.ElementDivergenceChat;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.ElementDivergenceChatList;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.TypeDivergeChat;
import com.calnorex.questcreator.lib.object.type.special.diverge.gui.ElementDivergenceGUI;
import com.calnorex.questcreator.lib.object.type.special.diverge.gui.ElementDivergenceGUIList;
import com.calnorex.questcreator.lib.object.type.special.diverge.gui.TypeDivergeGUI;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.ElementDivergenceObjects;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.ElementDivergenceObjectsList;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.TypeDivergeObjects;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

import java.util.List;

/**
 * Flow utils for branches.
 */
public final class BranchUtilsFlow {

    public static void initializeBranchAndMaybeNotify(AbstractQuest quest, Branch branch, AbstractElementQuestObject mainObject) {
        // This is null for non-regular objects, which then never hide chat.
        ElementQuestObject regularMainObject = ObjectUtils.castOrNull(mainObject, ElementQuestObject.class);

        // enforce stuff
        quest.setLastUpdate(System.currentTimeMillis());
        // The object id is set first because `getObjects`, `getObject` and `notifyStart` all
        // resolve objects through it.
        branch.setObjectId(mainObject.getId());
        branch.setHideChat(regularMainObject == null ? false : regularMainObject.getHideChat().parse(quest).orElse(false));
        // Both counters are reset to -1, and stale random picks and choices from the previous
        // object are cleared, so RANDOM restrictions pick again for the new object.
        branch.setWaitTicks(-1);
        branch.setTimeLimitTicks(-1);
        branch.getRandomPlayerCache().clear();
        branch.getDivergeChoices().clear();
        quest.updateNextProgressSync();

        // prepare divergence choices
        TypeDivergeObjects divergeObjects = ObjectUtils.castOrNull(mainObject.getType(), TypeDivergeObjects.class);
        if (divergeObjects != null) {
            for (ElementDivergenceObjects divergence : mainObject.getElementAs("choices", ElementDivergenceObjectsList.class).values()) {
                // Only divergences whose conditions hold right now become OBJECTS_AVAILABLE; the
                // others get no entry at all.
                if (divergence.getConditions().match(quest, quest, false).isValid()) {
                    branch.getDivergeChoices().put(divergence.getId(), DivergenceState.OBJECTS_AVAILABLE);
                }
            }
        }

        // build progression map (that gets initialized automatically)
        List<AbstractElementQuestObject> objects = branch.getObjects(quest);
        // Null means a delegate was found in a functional quest and the branch has already been
        // removed. Progression, checkpoint and notification are therefore skipped.
        if (objects == null) {
            return;
        }
        // The old progression is cleared only once the new objects have been resolved.
        branch.getObjectProgression().clear();
        for (AbstractElementQuestObject object : objects) {
            // Each resolved object, including each delegate, gets its own goals keyed by its id.
            branch.getObjectProgression().put(object.getId(), object.getType().buildGoals(object, quest));
        }

        // save checkpoint
        QuestUtils.saveCheckpoint(quest, branch, mainObject.getCheckpoint());

        // set time limit
        Long timeLimitMillis = !mainObject.getTimeLimit().readContains() ? null : mainObject.getTimeLimit().getDuration().parse(quest).orNull();
        // Milliseconds become ticks at 50 ms per tick, truncating the remainder. For example,
        // 90000 ms gives 1800 ticks, while 30 ms gives 0 ticks and so counts as no limit.
        Integer timeLimitTicks = timeLimitMillis == null ? null : (int) (timeLimitMillis / 50L);
        // A missing or non-positive limit leaves the counter at -1 as reset above.
        if (timeLimitTicks != null && timeLimitTicks > 0) {
            branch.setTimeLimitTicks(timeLimitTicks);
            LogUtils.log(LogType.BRANCH_SET_TIME_LIMIT, quest, timeLimitTicks);
        }

        // notify automatically if there is no start delay
        Long startDelayMillis = !mainObject.getStartDelay().readContains() ? null : mainObject.getStartDelay().parse(quest).orNull();
        Integer startDelayTicks = startDelayMillis == null ? null : (int) (startDelayMillis / 50L);
        // An absent or sub-tick delay starts the branch immediately; for example, 40 ms becomes 0
        // ticks. Otherwise only `waitTicks` is set, and `notifyStart` is not called here.
        if (startDelayTicks == null || startDelayTicks <= 0) {
            notifyStart(quest, branch);
        } else {
            branch.setWaitTicks(startDelayTicks);
            LogUtils.log(LogType.BRANCH_SET_START_DELAY, quest, startDelayTicks);
        }
    }

    public static void refreshDivergeChatGUIChoices(AbstractQuest quest, Branch branch, AbstractElementQuestObject mainObject) {
        // The map is cleared first so that choices from an earlier refresh do not linger.
        branch.getDivergeChoices().clear();

        // chat
        TypeDivergeChat divergeChat = ObjectUtils.castOrNull(mainObject.getType(), TypeDivergeChat.class);
        if (divergeChat != null) {
            for (ElementDivergenceChat divergence : mainObject.getElementAs("choices", ElementDivergenceChatList.class).values()) {
                if (divergence.getConditions().match(quest, quest, false).isValid()) {
                    int count = divergeChat.countCompletions(mainObject, divergence, branch, quest);
                    // A missing maximum becomes `Integer.MAX_VALUE`, which means unlimited. For
                    // example, with a maximum of 2, a count of 1 gives CHAT_AVAILABLE_REDO, while
                    // a count of 2 falls through.
                    if (count < divergence.getMaxCompletions().parse(quest).orElse(Integer.MAX_VALUE)) {
                        branch.getDivergeChoices().put(divergence.getId(), count == 0 ? DivergenceState.CHAT_AVAILABLE : DivergenceState.CHAT_AVAILABLE_REDO);
                        continue;
                    }
                }
                // When conditions fail or the maximum is reached, the choice is listed as
                // unavailable only if it has unavailable text; otherwise it is left out.
                if (divergence.getUnavailableText().parse(quest).isPresent()) {
                    branch.getDivergeChoices().put(divergence.getId(), DivergenceState.CHAT_UNAVAILABLE);
                }
            }
            // A chat divergence returns here, so the GUI branch is only checked for other types.
            return;
        }

        // gui
        TypeDivergeGUI divergeGUI = ObjectUtils.castOrNull(mainObject.getType(), TypeDivergeGUI.class);
        if (divergeGUI != null) {
            for (ElementDivergenceGUI divergence : mainObject.getElementAs("choices", ElementDivergenceGUIList.class).values()) {
                if (divergence.getConditions().match(quest, quest, false).isValid()) {
                    // The cast to `Quest` requires a regular quest and throws `ClassCastException`
                    // for a functional one.
                    int count = divergeGUI.countCompletions(mainObject, divergence, branch, (Quest) quest);
                    if (count < divergence.getMaxCompletions().parse(quest).orElse(Integer.MAX_VALUE)) {
                        branch.getDivergeChoices().put(divergence.getId(), count == 0 ? DivergenceState.GUI_AVAILABLE : DivergenceState.GUI_AVAILABLE_REDO);
                        continue;
                    }
                }
                // As for chat, a blocked choice appears only if an unavailable item is configured.
                if (divergence.getUnavailableItem().parse(quest).isPresent()) {
                    branch.getDivergeChoices().put(divergence.getId(), DivergenceState.GUI_UNAVAILABLE);
                }
            }
            return;
        }
    }

    public static void notifyStart(AbstractQuest quest, Branch branch) {
        // The main object is notified before its delegates, which are parsed again here rather
        // than taken from progression.
        AbstractElementQuestObject objectElement = branch.getObject(quest);
        notifyStartObject(quest, branch, objectElement);

        // delegates
        QuestObjectTypeDelegate delegate = ObjectUtils.castOrNull(objectElement.getType(), QuestObjectTypeDelegate.class);
        if (delegate != null) {
            delegate.parseDelegates((ElementQuestObject) objectElement, quest).forEach(delegateObject -> notifyStartObject(quest, branch, delegateObject));
        }
    }

    private static void notifyStartObject(AbstractQuest abstractQuest, Branch branch, AbstractElementQuestObject abstractObject) {
        // start notify
        abstractObject.getStartNotify().sendAll(abstractQuest, branch, abstractObject, abstractQuest);

        // diverge chat
        TypeDivergeChat divergeChat = ObjectUtils.castOrNull(abstractObject.getType(), TypeDivergeChat.class);
        if (divergeChat != null) {
            // Progression is looked up by the object's id and is null if that object has no entry.
            divergeChat.sendChoices(abstractQuest, branch, abstractObject, branch.getObjectProgression(abstractObject.getId()));
        }

        // quest-specific stuff
        Quest quest = ObjectUtils.castOrNull(abstractQuest, Quest.class);
        if (quest != null) {
            // A regular quest's objects are expected to be `ElementQuestObject`; anything else
            // would throw `ClassCastException`.
            ElementQuestObject object = (ElementQuestObject) abstractObject;

            // diverge gui
            TypeDivergeGUI divergeGUI = ObjectUtils.castOrNull(object.getType(), TypeDivergeGUI.class);
            if (divergeGUI != null) {
                divergeGUI.openChoiceSelector(quest, branch, object);
            }

            // GPS compass
            QuestUtilsFlow.updateGPSCompass(quest);
        }
    }

}
