/*
 * Holds the runtime state of one branch of a running quest: the current object id, per-object
 * progression, divergence choices, the chat-hiding flag, start-delay and time-limit tick counters,
 * and cached random actors. The branch id and individual owner are fixed, while the changing
 * values sit in `AtomicRef` holders and read-write maps. Objects are not stored but looked up from
 * the quest model by branch id and current object id, with separate paths for regular and
 * functional quests. `BranchUtilsFlow` resets and refills this state each time the branch moves to
 * a new object.
 */
package com.calnorex.questcreator.lib.branch;

import com.google.common.base.Objects;
import com.calnorex.gcore.lib.concurrency.AtomicRef;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseLinkedHashMap;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;
import com.calnorex.questcreator.lib.object.type.special.diverge.DivergenceState;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Represents a part of a quest that can be composed of one or multiple objects.
 */
public final class Branch implements Cloneable {

    // ----- logic
    private final String branchId;
    /**
     * When non-null, the branch belongs to one player, and `ActorRestriction` then targets only
     * that player.
     */
    private final UUID individual;

    // ----- data that must be saved (and made thread-safe with rw/atomic map/values if necessary)
    private final AtomicRef<String> objectId; // object id, can be null if there is no object anymore
    private final RWLowerCaseHashMap<ObjectProgression> objectProgression; // object id > info
    /**
     * A linked map, so choices keep the order in which they were inserted.
     */
    private final RWLowerCaseLinkedHashMap<DivergenceState> divergeChoices;
    private final AtomicRef<Boolean> hideChat; // whether to hide the chat messages
    /**
     * Stays at -1 when no start delay is pending.
     */
    private final AtomicRef<Integer> waitTicks; // number of ticks left before the branch actually starts
    /**
     * Stays at -1 when no time limit is set.
     */
    private final AtomicRef<Integer> timeLimitTicks; // number of ticks left before the branch is failed
    private final AtomicRef<Long> lastObjectProgression; // last time the progression of the objects was updated
    /**
     * Filled lazily by RANDOM actor restrictions and cleared when the branch moves to a new
     * object.
     */
    private final RWLowerCaseHashMap<UUID> randomPlayerCache; // object id > player that is handled to him

    public Branch(String branchId, UUID individual) {
        // A new branch starts with no current object, chat not hidden, both tick counters at -1,
        // the last progression time set to now, and empty maps.
        this(branchId, null, individual, false, -1, -1, System.currentTimeMillis(), new RWLowerCaseLinkedHashMap<>(5, 1f), new RWLowerCaseHashMap<>(5, 1f), new RWLowerCaseHashMap<>(5, 1f));
    }

    /**
     * The three maps are kept as passed in, so the caller's map instances become this branch's
     * state.
     */
    public Branch(String branchId, String objectId, UUID individual, boolean hideChat, int waitTicks, int timeLimitTicks, long lastObjectProgression, RWLowerCaseLinkedHashMap<DivergenceState> divergeChoices, RWLowerCaseHashMap<ObjectProgression> objectProgression, RWLowerCaseHashMap<UUID> randomPlayerCache) {
        this.branchId = branchId;
        this.objectId = AtomicRef.of(objectId);
        this.individual = individual;
        this.hideChat = AtomicRef.of(hideChat);
        this.waitTicks = AtomicRef.of(waitTicks);
        this.timeLimitTicks = AtomicRef.of(timeLimitTicks);
        this.lastObjectProgression = AtomicRef.of(lastObjectProgression);
        this.divergeChoices = divergeChoices;
        this.objectProgression = objectProgression;
        this.randomPlayerCache = randomPlayerCache;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getObjectId() {
        return objectId.get();
    }

    public AbstractElementQuestObject getObject(AbstractQuest quest) {
        // Regular quests wrap the model object and are unwrapped with `getActualValue`. Any other
        // quest is cast to `FunctionalQuest`, so a different `AbstractQuest` subtype would throw
        // `ClassCastException`.
        Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
        if (regularQuest != null) {
            return regularQuest.getModelBranchObject(branchId, objectId.get()).getActualValue();
        } else {
            return ((FunctionalQuest) quest).getModelBranchObject(branchId, objectId.get());
        }
    }

    public ElementQuestObject getObject(Quest quest) {
        return quest.getModelBranchObject(branchId, objectId.get()).getActualValue();
    }

    public List<AbstractElementQuestObject> getObjects(AbstractQuest quest) {
        List<AbstractElementQuestObject> objects = new ArrayList<>();

        AbstractElementQuestObject mainObject = getObject(quest);

        // A delegate type expands into several objects, which are then tracked instead of the main
        // object.
        QuestObjectTypeDelegate delegate = ObjectUtils.castOrNull(mainObject.getType(), QuestObjectTypeDelegate.class);
        if (delegate != null) {
            // prevent from using delegates in functional quests
            if (delegate != null && quest instanceof FunctionalQuest) {
                // A delegate in a functional quest is logged, the branch is removed from the
                // quest, and null is returned. Callers must check for null, as `BranchUtilsFlow`
                // does.
                QuestCreator.inst().getMainLogger().error("object of type " + mainObject.getType() + " isn't allowed in functional quests but is present in model " + quest.getModelId());
                quest.removeBranch(this);
                return null;
            }

            // add delegates
            for (AbstractElementQuestObject delegateObject : delegate.parseDelegates((ElementQuestObject) mainObject, quest)) {
                objects.add(delegateObject);

                ElementQuestObject regularDelegateObject = ObjectUtils.castOrNull(delegateObject, ElementQuestObject.class);
                // Chat hiding is switched on if any regular delegate requests it. It is never
                // switched back off here, so one delegate is enough.
                if (!hideChat.get() && regularDelegateObject != null && regularDelegateObject.getHideChat().parse(quest).orElse(false)) {
                    hideChat.set(true);
                }
            }
            return objects;
        } else {
            objects.add(mainObject);
        }

        return objects;
    }

    public UUID getIndividual() {
        return individual;
    }

    public Player getOnlineIndividual() {
        return Bukkit.getPlayer(individual);
    }

    public boolean isIndividual() {
        if (individual != null) {
            return true;
        }

        return false;
    }

    public boolean mustHideChat() {
        return hideChat.get();
    }

    public int getWaitTicks() {
        return waitTicks.get();
    }

    public int getTimeLimitTicks() {
        return timeLimitTicks.get();
    }

    public long getLastObjectProgression() {
        return lastObjectProgression.get();
    }

    public RWLowerCaseLinkedHashMap<DivergenceState> getDivergeChoices() {
        return divergeChoices;
    }

    public RWLowerCaseHashMap<ObjectProgression> getObjectProgression() {
        return objectProgression;
    }

    public ObjectProgression getObjectProgression(String id) {
        return objectProgression.get(id);
    }

    public ObjectProgression createMergedProgression() {
        // The merged progression starts empty. The first occurrence of a part across all objects
        // copies its A and B values, and later occurrences of the same part are passed to the
        // merged pair's `alterA` and `alterB`.
        ObjectProgression merged = new ObjectProgression(0d);
        objectProgression.forEach((__, prog) -> prog.iterateParts((part, pair) -> {
            RWDoublePair mergedPair = merged.getPart(part);
            if (mergedPair != null) {
                mergedPair.alterA(pair.getA());
                mergedPair.alterB(pair.getB());
            } else {
                merged.setPart(part, pair.getA(), pair.getB());
            }
        }));
        return merged;
    }

    public RWLowerCaseHashMap<UUID> getRandomPlayerCache() {
        return randomPlayerCache;
    }

    public Goto parseGoto(AbstractQuest quest) {
        Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
        if (regularQuest != null) {
            // When no goto is configured, the result is a goto of type NONE rather than null.
            return regularQuest.getModelBranchObject(branchId, objectId.get()).getActualGoto().parse(quest).orElse(new Goto(GotoType.NONE));
        } else {
            return ((FunctionalQuest) quest).getModelBranchObject(branchId, objectId.get()).getGoto().parse(quest).orElse(new Goto(GotoType.NONE));
        }
    }

    public void setObjectId(String objectId) {
        this.objectId.set(objectId);
    }

    public void setHideChat(boolean hideChat) {
        this.hideChat.set(hideChat);
    }

    public void setWaitTicks(int waitTicks) {
        this.waitTicks.set(waitTicks);
    }

    public void setTimeLimitTicks(int timeLimitTicks) {
        this.timeLimitTicks.set(timeLimitTicks);
    }

    public void setLastObjectProgression(long lastObjectProgression) {
        this.lastObjectProgression.set(lastObjectProgression);
    }

    @Override
    public int hashCode() {
        // The hash uses only the branch id, so branches that differ in state but share an id hash
        // alike.
        return Objects.hashCode(branchId);
    }

    @Override
    public Branch clone() {
        // The clone copies the object id, the counters, the choices and the random cache.
        // `hideChat` and `lastObjectProgression` are not copied, so the clone gets false and the
        // current time from the short constructor.
        Branch clone = new Branch(branchId, individual);
        clone.objectId.set(objectId.get());
        clone.waitTicks.set(waitTicks.get());
        clone.timeLimitTicks.set(timeLimitTicks.get());
        clone.divergeChoices.putAll(divergeChoices);
        // Each progression is cloned, so later progress on the copy does not change the original.
        objectProgression.forEach((id, prog) -> clone.objectProgression.put(id, prog.clone()));
        randomPlayerCache.forEach((id, uuid) -> clone.randomPlayerCache.put(id, uuid));
        return clone;
    }

    @Override
    public String toString() {
        // For example, branch "a" on object "b" prints "a/b", and a branch with no object prints
        // "a/null".
        return branchId + "/" + objectId.get();
    }

}
