/*
 * Represents one running quest owned by a leader and optional coop players, and keeps its player
 * list, state, timing and per-player branches. A constructor resolves the model and fills the
 * player caches; `fastFail` stops the quest and throws when the model, a branch or an object is
 * missing. Shared branches and model variables live in `AbstractQuest`, while branches owned by a
 * single player are kept here in a map of maps. Every mutating setter marks the quest for saving,
 * and branch changes also ask the worker to re-evaluate the quest. `write` puts the whole state,
 * checkpoint included, into a `DataIO` tree, and the replacer resolves quest placeholders against
 * the parser player.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.collection.SortedHashMap;
import com.calnorex.gcore.lib.concurrency.AtomicRef;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.ReplacerData;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.BranchTypes;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class Quest extends AbstractQuest {

    // ------------------------------------------------------------
    // Init
    // ------------------------------------------------------------

    private final KeyReference<UUID> ref;
    /**
     * Stays null in v6 migration mode; otherwise it is looked up once by model id at construction
     * and never reloaded.
     */
    private final ElementModel model;
    private final QuestStartCause startCause;
    private final AtomicRef<List<UUID>> players;  // first one is leader, then coop players
    /**
     * Each mutable field is wrapped in an `AtomicRef`, so a setter replaces the whole value rather
     * than changing it in place.
     */
    private final AtomicRef<QuestState> state;
    private final AtomicRef<Long> pauseTime;
    private final AtomicRef<Long> lastUpdate;
    /**
     * Keyed by player UUID, then by branch id. A player has an entry only while they own at least
     * one individual branch, unless a map was emptied by removing single branches.
     */
    private final RWHashMap<UUID, RWLowerCaseHashMap<Branch>> individualBranches;
    /**
     * Set by `setStopping`. While true, missing-model, branch and object lookups return null
     * instead of calling `fastFail`.
     */
    private final AtomicRef<Boolean> stopping;
    public final AtomicRef<Boolean> affectedPlayersVisibility;

    // new quest
    Quest(String modelId, UUID leader, List<UUID> coopPlayers, QuestStartCause startCause) {
        // Fresh quest: random UUID, start time and last update set to now, state RUNNING, zero
        // pause time, and empty path, branch and variable containers with no checkpoint. The
        // leader is placed before the coop players so that index 0 stays the leader.
        this(UUID.randomUUID(), modelId, System.currentTimeMillis(), startCause, CollectionUtils.asListMultiple(UUID.class, leader, coopPlayers), QuestState.RUNNING, 0L, System.currentTimeMillis(), new QuestPath(), new RWLowerCaseHashMap<>(5, 1f), new RWHashMap<>(10, 1f), new RWLowerCaseHashMap<>(5, 1f), null, false, new RWHashMap<>(10, 1f), new RWHashSet<>(5), false);
    }

    // loaded quest
    public Quest(UUID uuid, String modelId, long started, QuestStartCause startCause, List<UUID> players, QuestState state, long pauseTime, long lastUpdate, QuestPath path, RWLowerCaseHashMap<Branch> currentBranches, RWHashMap<UUID, RWLowerCaseHashMap<Branch>> currentIndividualBranches, RWLowerCaseHashMap<String> modelVariables, Checkpoint checkpoint, boolean cameraMode, RWHashMap<UUID, PreCameraModeData> preCameraModeData, RWHashSet<UUID> linkedEntities, boolean fromDataLoad) {
        // Delegates with migration mode off, so the model is resolved and a missing one fails the
        // construction.
        this(false, uuid, modelId, started, startCause, players, state, pauseTime, lastUpdate, path, currentBranches, currentIndividualBranches, modelVariables, checkpoint, cameraMode, preCameraModeData, linkedEntities, fromDataLoad);
    }

    // v6 data migration
    @SuppressWarnings("unused")
	public Quest(boolean v6DataMigrationMode, UUID uuid, String modelId, long started, QuestStartCause startCause, List<UUID> players, QuestState state, long pauseTime, long lastUpdate, QuestPath path, RWLowerCaseHashMap<Branch> currentBranches, RWHashMap<UUID, RWLowerCaseHashMap<Branch>> currentIndividualBranches, RWLowerCaseHashMap<String> modelVariables, Checkpoint checkpoint, boolean cameraMode, RWHashMap<UUID, PreCameraModeData> preCameraModeData, RWHashSet<UUID> linkedEntities, boolean fromDataLoad) {
        // `stopping` is still null while the superclass constructor runs, so any `isStopping` call
        // made from there returns true.
        super(uuid, modelId, started, currentBranches, modelVariables, path, checkpoint, cameraMode, preCameraModeData, linkedEntities, fromDataLoad);
        this.ref = KeyReference.of(getUniqueId());
        this.startCause = startCause;
        // The list is wrapped as unmodifiable. Membership changes never edit it; `removePlayer`
        // and `fixPlayerIfEmpty` swap in a new list.
        this.players = AtomicRef.of(Collections.unmodifiableList(players));  // leader first
        this.state = AtomicRef.of(state);
        this.pauseTime = AtomicRef.of(pauseTime);
        this.lastUpdate = AtomicRef.of(lastUpdate);
        this.individualBranches = currentIndividualBranches;

        // init cache
        refreshPlayersCache(false);

        // misc
        this.stopping = AtomicRef.of(false);
        this.affectedPlayersVisibility = AtomicRef.of(false);
        if (v6DataMigrationMode) {
            model = null;
        } else {
            model = ConfigQC.models.getElement(getModelId()).orNull();
            // `stopping` was just set to false, so a missing model always reaches `fastFail`,
            // which stops the quest and throws `QuestError` out of this constructor.
            if (model == null && !isStopping()) fastFail(QuestStopCause.INVALID_MODEL, "Could not find model " + getModelId() + ", stopped quest");
        }
    }

    // ------------------------------------------------------------
    // Players cache
    // ------------------------------------------------------------

    private AtomicRef<List<UUID>> cachePlayersLeader = AtomicRef.of(null);
    private AtomicRef<List<UUID>> cachePlayersCoop = AtomicRef.of(null);
    private AtomicRef<List<Player>> cachePlayersOnline = AtomicRef.of(null);
    private AtomicRef<List<Player>> cachePlayersOnlineLeader = AtomicRef.of(null);
    private AtomicRef<List<Player>> cachePlayersOnlineCoop = AtomicRef.of(null);

    /**
     * With `justOnline` true, only the online lists are rebuilt; the leader and coop UUID lists
     * change only when the player list changes. Example: players [A, B, C] with B offline gives
     * online [A, C] and coopOnline [C].
     */
    public void refreshPlayersCache(boolean justOnline) {
        List<UUID> players = this.players.get();

        // refresh cache offline
        if (!justOnline) {
            // The leader list always holds exactly the element at index 0.
            cachePlayersLeader.set(CollectionUtils.asUnmodifiableList(players.get(0)));

            // coop
            List<UUID> coop = new ArrayList<>(players.size() - 1);
            for (int i = 1; i < players.size(); i++) {
                coop.add(players.get(i));
            }
            cachePlayersCoop.set(Collections.unmodifiableList(coop));
        }

        // refresh cache online
        cachePlayersOnlineLeader.set(CollectionUtils.asUnmodifiableList(Bukkit.getPlayer(players.get(0))));
        List<Player> online = new ArrayList<>(players.size());
        List<Player> coopOnline = new ArrayList<>(players.size() - 1);
        // Starts at 0 so the leader counts toward `online`, while `i > 0` keeps the leader out of
        // `coopOnline`.
        for (int i = 0; i < players.size(); i++) {
            Player pl = Bukkit.getPlayer(players.get(i));
            if (pl != null) {
                online.add(pl);
                if (i > 0) {
                    coopOnline.add(pl);
                }
            }
        }
        cachePlayersOnline.set(Collections.unmodifiableList(online));
        cachePlayersOnlineCoop.set(Collections.unmodifiableList(coopOnline));
    }

    // ------------------------------------------------------------
    // Leader / players
    // ------------------------------------------------------------

    @Override
    public UUID getLeader() {
        // Index 0 is the leader by the ordering rule set up in the constructors.
        return players.get().get(0);
    }

    /**
     * No role, a null role or more than one role returns every player. Exactly one role returns
     * the cached list for LEADER or COOP, and any other role returns null.
     */
    @Override
    public List<UUID> getPlayers(QuestUserRole... roles) {
        if (roles == null || roles.length == 0 || roles.length > 1 || roles[0] == null) {  // all
            return this.players.get();
        } else {  // specific
            if (roles[0].equals(QuestUserRole.LEADER)) {  // leader
                return cachePlayersLeader.get();
            } else if (roles[0].equals(QuestUserRole.COOP)) {  // coop
                return cachePlayersCoop.get();
            } else {
                return null;
            }
        }
    }

    /**
     * Same selection rules as the varargs form, but a set with two or more roles counts as "all".
     */
    @Override
    public List<UUID> getPlayers(Set<QuestUserRole> roles) {
        if (roles == null || roles.size() == 0 || roles.size() > 1) {  // all
            return this.players.get();
        } else {  // specific
            QuestUserRole r = roles.iterator().next();
            if (r.equals(QuestUserRole.LEADER)) {  // leader
                return cachePlayersLeader.get();
            } else if (r.equals(QuestUserRole.COOP)) {  // coop
                return cachePlayersCoop.get();
            } else {
                return null;
            }
        }
    }

    /**
     * Mirrors `getPlayers` but serves the online caches, so the result reflects the last
     * `refreshPlayersCache` call.
     */
    @Override
    public List<Player> getOnlinePlayers(QuestUserRole... roles) {
        if (roles == null || roles.length == 0 || roles.length > 1 || roles[0] == null) {  // all
            return cachePlayersOnline.get();
        } else {  // specific
            if (roles[0].equals(QuestUserRole.LEADER)) {  // leader
                return cachePlayersOnlineLeader.get();
            } else if (roles[0].equals(QuestUserRole.COOP)) {  // coop
                return cachePlayersOnlineCoop.get();
            } else {
                return null;
            }
        }
    }

    @Override
    public List<Player> getOnlinePlayers(Set<QuestUserRole> roles) {
        if (roles == null || roles.size() == 0 || roles.size() > 1) {  // all
            return cachePlayersOnline.get();
        } else {  // specific
            QuestUserRole r = roles.iterator().next();
            if (r.equals(QuestUserRole.LEADER)) {  // leader
                return cachePlayersOnlineLeader.get();
            } else if (r.equals(QuestUserRole.COOP)) {  // coop
                return cachePlayersOnlineCoop.get();
            } else {
                return null;
            }
        }
    }

    @Override
    public boolean isPlayer(UUID player) {
        return players.get().contains(player);
    }

    /**
     * Unknown players have a null role, so this returns false for them.
     */
    public boolean hasRole(UUID player, QuestUserRole role) {
        return role.equals(getRole(player));
    }

    public QuestUserRole getRole(OfflinePlayer player) {
        return getRole(player.getUniqueId());
    }

    public QuestUserRole getRole(UUID player) {
        int index = players.get().indexOf(player);
        // -1 means not in the quest, index 0 means LEADER, and any later index means COOP.
        return index == -1 ? null : index == 0 ? QuestUserRole.LEADER : QuestUserRole.COOP;
    }

    public int getJoinOrder(OfflinePlayer player) {
        return getJoinOrder(player.getUniqueId());
    }

    /**
     * Zero-based: the leader gives 0, the first coop player 1, and a player not in the quest gives
     * -1.
     */
    public int getJoinOrder(UUID player) {
        return players.get().indexOf(player);
    }

    public UUID getPlayerAtJoinOrder(int order) {
        List<UUID> players = this.players.get();
        // One-based: with players [A, B, C], order 1 gives A and order 3 gives C, while 0 or 4
        // give null.
        return order > 0 && order <= players.size() ? players.get(order - 1) : null;  // join order starts at 1
    }

    // ------------------------------------------------------------
    // Values
    // ------------------------------------------------------------

    @Override
    public ElementModel getModel() throws QuestError {
        // Null only when the quest was built in v6 migration mode.
        return model;
    }

    @Override
    public QuestState getState() {
        return state.get();
    }

    public ElementBranch getModelBranch(String branchId) {
        // `getModel()` is not null-checked here, so this needs a resolved model.
        ElementBranch branch = getModel().getBranches().getActualValue(branchId).orNull();
        // While the quest is not stopping, a missing branch makes `fastFail` throw, so a null
        // return only happens during stopping.
        if (branch == null && !isStopping()) fastFail(QuestStopCause.INVALID_BRANCH, "Could not find branch with id " + branchId + " for quest with model " + getModelId() + ", stopped quest");
        return branch;
    }

    public QuestObjectNode getModelBranchObject(String branchId, String objectId) {
        ElementBranch branch = getModelBranch(branchId);
        // The branch lookup already threw unless the quest is stopping, so the `branch == null`
        // guard only matters during stopping.
        QuestObjectNode object = branch == null ? null : branch.getObjects().getElement(objectId).orNull();
        if (object == null && !isStopping()) fastFail(QuestStopCause.INVALID_OBJECT, "Could not find object with id " + objectId + " for branch " + branchId + " for quest with model " + getModelId() + ", stopped quest");
        return object;
    }

    @Override
    public boolean isStopping() {
        // Null only during the superclass constructor (see the constructor note), when the quest
        // is treated as stopping.
        return stopping == null || stopping.get();
    }

    public long getPauseTime() {
        return pauseTime.get();
    }

    public long getUptime() {
        // Wall-clock time since start minus paused time. Example: started at 1000, now 11000,
        // paused 3000 gives 7000 ms.
        return System.currentTimeMillis() - getStarted() - pauseTime.get();
    }

    public long getLastUpdate() {
        return lastUpdate.get();
    }

    public QuestStartCause getStartCause() {
        return startCause;
    }

    @Override
    public String logspamWorldConfig() {
        // Joins the parsed world whitelist and blacklist with "/", printing "null" for a side that
        // does not parse.
        return getModel().getWorldRestriction().getWhitelist().parseGeneric().orNull() + "/" + getModel().getWorldRestriction().getBlacklist().parseGeneric().orNull();
    }

    // ------------------------------------------------------------
    // Branches
    // ------------------------------------------------------------

    public Set<UUID> copyIndividuals() {
        // Lists the players that currently have an entry in the individual branch map.
        return individualBranches.copyKeys();
    }

    @Nullable
    public List<Branch> shallowCopyIndividualBranches(UUID individual) {
        // Null when the player has no individual branches, which lets callers tell "none" apart
        // from an empty list.
        RWHashMap<String, Branch> branches = individualBranches.get(individual);
        return branches == null ? null : branches.copyValues();
    }

    @Nullable
    public final Branch getIndividualBranch(UUID individual, String id) {
        RWHashMap<String, Branch> branches = individualBranches.get(individual);
        return branches == null ? null : branches.get(id);
    }

    public int countIndividualBranches() {
        // Sums the map sizes across players. Example: one player with 3 branches and another with
        // 1 gives 4.
        return individualBranches.streamResultValues(s -> s.mapToInt(RWHashMap::size).sum());
    }

    public void iterateIndividualBranches(UUID individual, BiConsumer<String, Branch> consumer) {
        RWHashMap<String, Branch> branches = individualBranches.get(individual);
        if (branches != null) {
            branches.forEach(consumer);
        }
    }

    /**
     * Visits each player, then each of that player's branches, passing the owner UUID along.
     */
    public void iterateIndividualBranches(TriConsumer<UUID, String, Branch> consumer) {
        individualBranches.forEach((uuid, branches) -> {
            branches.forEach((branchId, branch) -> {
                consumer.accept(uuid, branchId, branch);
            });
        });
    }

    public <R> R individualBranchesStreamResult(UUID individual, Function<Stream<Branch>, R> operator) {
        RWHashMap<String, Branch> branches = individualBranches.get(individual);
        // A player without branches still gets the operator applied, to an empty stream, so for
        // example `anyMatch` yields false rather than null.
        return branches == null ? operator.apply(Stream.empty()) : branches.streamResultValues(operator);
    }

    /**
     * Walks the branches reached through `iterateBranches` and keeps those that pass
     * `branchFilter`. Each is stored with a priority built from its last object progression plus 1
     * for a name/detail match or 2 for a GPS match, and the key set of the value-sorted map is
     * returned.
     */
    public NavigableSet<Branch> getBranches(boolean mustHaveNameOrObjectiveDetail, boolean mustHaveGPS) {
        SortedHashMap<Branch, ActiveObjectPriority> branches = SortedHashMap.valueSortedReverse();
        iterateBranches((id, branch) -> {
            int filter = branchFilter(branch, mustHaveNameOrObjectiveDetail, mustHaveGPS);
            if (filter != 0) branches.put(branch, ActiveObjectPriority.of(branch.getLastObjectProgression(), filter == 1 ? 1 : 2));
        });
        return branches.keySet();
    }

    public Branch getFirstBranch(boolean mustHaveNameOrObjectiveDetail, boolean mustHaveGPS) {
        // Takes the first branch that passes `branchFilter` in the order `branchesStreamResult`
        // yields them.
        return branchesStreamResult(s -> s.filter(branch -> { return branchFilter(branch, mustHaveNameOrObjectiveDetail, mustHaveGPS) != 0; }).findFirst().orElse(null));
    }

    public boolean hasActiveBranch(boolean mustHaveNameOrObjectiveDetail, boolean mustHaveGPS) {
        // True as soon as one branch passes `branchFilter`. With both flags false, no branch can
        // pass.
        return branchesStreamResult(s -> s.anyMatch(branch -> { return branchFilter(branch, mustHaveNameOrObjectiveDetail, mustHaveGPS) != 0; }));
    }

    /**
     * Returns 0 to exclude the branch, 1 when it qualifies by name or objective detail, and 2 when
     * it qualifies by GPS compass. Secret branches are always 0, and the name check runs first, so
     * a branch matching both gets 1.
     */
    @SuppressWarnings("unchecked")
	private int branchFilter(Branch branch, boolean mustHaveNameOrObjectiveDetail, boolean mustHaveGPS) {
        // ignore secret branches
        if (getModelBranch(branch.getBranchId()).getType().equals(BranchTypes.inst().SECRET)) return 0;

        // if must have name or objective detail, check name first
        ElementQuestObject object = branch.getObject(this);
        if (mustHaveNameOrObjectiveDetail) {
            if (object.hasName(true) || object.getObjectiveDetail().readContains()) {  // name / objective detail first
                return 1;
            } else if (object.getType() instanceof QuestObjectTypeDelegate) {  // delegates
                if (((QuestObjectTypeDelegate) object.getType()).parseDelegates(object).stream().anyMatch(o -> o.hasName(true) || o.getObjectiveDetail().readContains())) {
                    return 1;
                }
            }
        }

        // if must have GPS, check gps after
        if (mustHaveGPS) {
            // Reached only when the name/detail test did not already return 1.
            if (object.getType().hasGPSCompass(object, this)) {
                return 2;
            }
        }
        // Also the result whenever both flags are false.
        return 0;
    }

    // ------------------------------------------------------------
    // Play
    // ------------------------------------------------------------

    public boolean mustHideChat(UUID player) {
        // Chat is hidden for the player when any branch reached through `branchesStreamResult` or
        // any of that player's own individual branches asks for it.
        return branchesStreamResult(s -> s.anyMatch(b -> b.mustHideChat())) || individualBranchesStreamResult(player, s -> s.anyMatch(b -> b.mustHideChat()));
    }

    // ------------------------------------------------------------
    // Edit
    // ------------------------------------------------------------

    public void setStopping() {
        // Only sets the flag and does not queue a save.
        this.stopping.set(true);
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime.set(pauseTime);
        // Each of these setters queues the quest for saving right after updating its value.
        setToSave();
    }

    public void setState(QuestState state) {
        this.state.set(state);
        setToSave();
    }

    @Override
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate.set(lastUpdate);
        setToSave();
    }

    public void fixPlayerIfEmpty(UUID player) {
        // Acts only on an empty list, making the given player the sole member and therefore the
        // leader.
        if (this.players.get().isEmpty()) {
            this.players.set(CollectionUtils.asUnmodifiableList(player));
            setToSave();
        }
    }

    void removePlayer(UUID player) {
        // Works on a mutable copy, then publishes a new unmodifiable list. If the leader is
        // removed, the next player moves to index 0 and becomes leader. Both caches are rebuilt
        // because the role lists changed.
        List<UUID> players = CollectionUtils.asList(this.players.get());
        players.remove(player);
        this.players.set(Collections.unmodifiableList(players));
        refreshPlayersCache(false);
        setToSave();
    }

    public void replaceIndividualBranches(UUID individual, Map<String, Branch> newBranches) {
        // Null or empty input drops the player's entry entirely instead of leaving an empty map
        // behind.
        if (newBranches == null || newBranches.isEmpty()) {
            individualBranches.remove(individual);
        } else {
            // Reuses the player's existing map if present, clears it, and copies the new branches
            // in, so branches missing from `newBranches` are removed.
            RWHashMap<String, Branch> branches = individualBranches.computeIfAbsent(individual, key -> new RWLowerCaseHashMap<>(5, 1f));
            branches.clear();
            branches.putAll(newBranches);
        }
        // Each change to individual branches asks the worker to refresh its processing of this
        // quest before the save is queued.
        WorkerQC.inst().refreshQuestToProcess(this);
        setToSave();
    }

    public void setIndividualBranch(Branch branch) {
        if (branch.getIndividual() != null) {
            // A branch without an owning player is ignored and causes no refresh or save. A branch
            // with the same id for that player replaces the old one.
            individualBranches.computeIfAbsent(branch.getIndividual(), key -> new RWLowerCaseHashMap<>(5, 1f)).put(branch.getBranchId(), branch);
            WorkerQC.inst().refreshQuestToProcess(this);
            setToSave();
        }
    }

    public final void removeIndividualBranches(UUID individual) {
        // The refresh and save only happen when the player actually had an entry.
        if (individualBranches.remove(individual) != null) {
            WorkerQC.inst().refreshQuestToProcess(this);
            setToSave();
        }
    }

    public final void removeIndividualBranch(Branch branch) {
        if (branch.getIndividual() != null) {
            RWHashMap<String, Branch> branches = individualBranches.get(branch.getIndividual());
            // The refresh and save only happen when a branch with that id was found and removed.
            if (branches != null && branches.remove(branch.getBranchId()) != null) {
                WorkerQC.inst().refreshQuestToProcess(this);
                setToSave();
            }
        }
    }

    // ------------------------------------------------------------
    // Save / replacer
    // ------------------------------------------------------------

    @Override
    public void fastFail(QuestStopCause stopCause, String error) {
        // Stops the quest with a CANCEL end type before throwing, so callers that catch the
        // `QuestError` still find the quest stopped.
        QuestUtilsFlowStop.stopQuest(this, stopCause, QuestEndType.CANCEL, null, false);  // stop the quest before failing
        throw new QuestError(getModelId() + ", " + stopCause.name() + " : " + error);
    }

    @Override
    public void setToSave() {
        if (QuestCreator.inst().getBungeeHandler() == null || !QuestCreator.inst().getBungeeHandler().awaitCoopQuestConfirmation.contains(getUniqueId())) {  // don't save if we're waiting for a coop quest confirmation from bungee
            // `ref` wraps this quest's UUID and was made once in the constructor, so repeated
            // calls queue the same key.
            BoardQuests.inst().addCachedToSave(ref);
        }
    }

    @Override
    public final Player getParser() {
        Player pl = getOnlineLeader();  // first look for leader
        // Falls back to another online player only when the leader is offline and either there is
        // no model or onlyLeaderParsing doesn't parse true. An unset option counts as false; with
        // the option on, the leader is returned, possibly null.
        if (pl == null && (model == null || !model.getOnlyLeaderParsing().parseGeneric().orElse(false))) {  // leader offline and no model or not only leader parsing...
            // Uses the online cache, so the result is only as fresh as the last
            // `refreshPlayersCache` call, and it is null when nobody is online.
            return getOnlinePlayers().stream().findAny().orElse(null);  // return somebody else
        }
        return pl;  // else return the leader, even if it's null
    }

    /**
     * Built during field initialization, after the superclass constructor has set the model id, so
     * the custom matcher key "quest " + model id is fixed for the quest's lifetime. The other
     * suppliers run each time a placeholder is resolved.
     */
    private final ReplacerData replacer = new ReplacerData()
            .withPlayer(() -> getParser())
            /* name / description */
            .with("{quest}", () -> getModel().getDisplayName().parse(this).orElse(ConfigGCore.unknownPlaceholderResult))
            .with("{name}", () -> getModel().getDisplayName().parse(this).orElse(ConfigGCore.unknownPlaceholderResult))
            .with("{description}", () -> getModel().getDescription().parse(this).orEmptyText().parseLines())
            /* leader */
            .with("{leader}", () -> {
                // If the offline lookup returns null the text is "?", otherwise the name from
                // `getName()` is used.
                OfflinePlayer pl = Bukkit.getOfflinePlayer(getLeader());
                return pl == null ? "?" : pl.getName();
            })
            /* remaining time */
            .with("{remaining_time}", () -> {
                // Needs both a configured time limit and a duration that parses. Example: a limit
                // of 600000 ms and an uptime of 450000 ms formats 150000 ms; with the limit off,
                // the unknown-placeholder text is shown.
                Long timeLimitMillis = !getModel().getTimeLimit().readContains() ? null : getModel().getTimeLimit().getDuration().parse(this).orNull();
                if (timeLimitMillis != null) {
                    return StringUtils.formatDurationMillis(timeLimitMillis - getUptime());
                } else {
                    return ConfigGCore.unknownPlaceholderResult;
                }
            })
            .with("{remaining_time_branch}", () -> {
                // Picks the branch with the smallest positive remaining limit. Example: limits of
                // 0, 40 and 200 ticks give 40 ticks, and the 0 is skipped.
                Branch branch = branchesStreamResult(stream -> stream
                        .filter(br -> br.getTimeLimitTicks() > 0)
                        .sorted(Comparator.comparing(br -> br.getTimeLimitTicks()))
                        .findFirst().orElse(null)
                        );
                if (branch != null) {
                    return StringUtils.formatDurationTicks(branch.getTimeLimitTicks());
                } else {
                    return ConfigGCore.unknownPlaceholderResult;
                }
            })
            /* quest custom matcher */
            .with("quest " + getModelId(), placeholder -> {
                // user variable
                if (placeholder.toLowerCase().startsWith("{variable:")) {
                    // `{variable:kills}` becomes "kills" by cutting the prefix and the closing
                    // brace. If the leader's user is not cached, the placeholder falls through to
                    // the `{mvariable:` check and then to objective parsing, which strips only the
                    // outer braces.
                    UserQC leaderUser = UserQC.cachedOrNull(getLeader());
                    if (leaderUser != null) {
                        return leaderUser.getVariable(placeholder.substring("{variable:".length(), placeholder.length() - 1));
                    }
                }

                // quest model variable
                if (placeholder.toLowerCase().startsWith("{mvariable:")) {
                    // The prefix is matched case-insensitively, but the cut uses only its length,
                    // which is the same in any case. Example: `{MVARIABLE:step}` becomes "step".
                    return getModelVariable(placeholder.substring("{mvariable:".length(), placeholder.length() - 1));
                }

                // objective
                return QuestUtilsText.parseObjectivePlaceholders(DetailedProgressionMode.PLACEHOLDER, placeholder.substring(1, placeholder.length() - 1), this, false);
            });

    @Override
    public ReplacerData getReplacerData() {
        // Returns the single instance built at construction, not a new one per call.
        return replacer;
    }

    // ------------------------------------------------------------
    // Data
    // ------------------------------------------------------------

    public void write(DataIO writer) throws Throwable {
        // Writes scalar fields first, then nested objects for shared branches, individual
        // branches, model variables, camera data, linked entities, path and an optional
        // checkpoint.
        writer.write("uuid", getUniqueId());
        writer.write("modelId", getModelId());
        writer.write("startCause", startCause);
        writer.write("started", getStarted());
        writer.write("pauseTime", getPauseTime());
        writer.write("lastUpdate", getLastUpdate());
        writer.writeSerializedList("players", getPlayers());
        // Each branch becomes a sub-object named by its branch id, through `writeBranchWithId`.
        writer.writeObject("currentBranches", subw -> iterateBranches((id, branch) -> writeBranchWithId(branch, subw)));
        // Nests one object per player UUID string, each holding that player's branches keyed by
        // branch id.
        writer.writeObject("currentIndividualBranches", subw -> {
            copyIndividuals().forEach(
                    individual -> subw.writeObject(individual.toString(), individualWriter -> {
                        iterateIndividualBranches(individual, (id, branch) -> writeBranchWithId(branch, individualWriter));
                    })
                    );
        });
        writer.writeObject("modelVariables", subw -> iterateModelVariables((name, value) -> subw.write(name, value)));
        writer.write("cameraMode", isCameraMode());
        writer.writeObject("preCameraModeData", subw -> {
            getPreCameraModeData().forEach((uuid, data) -> {
                // Pre-camera data is stored as its `toString()` form under each player's UUID
                // string.
                subw.write(uuid.toString(), data.toString());
            });
        });
        writer.writeDirectList("linkedEntities", getLinkedMobsUUIDs().copyToList());
        // Writes the last object and the followed path list.
        writer.writeObject("path", d -> {
            d.write("lastObject", getPath().getLastObject());
            d.writeSerializedList("followedPath", getPath().getFollowedPath());
        });
        Checkpoint checkpoint = getCheckpoint();
        // The checkpoint object is written only when a checkpoint exists. Inside it, each optional
        // part is written only when it is not null, so absent parts leave no key.
        if (checkpoint != null) {
            writer.writeObject("checkpoint", d -> {
                d.write("checkpointBranchId", checkpoint.getCheckpointBranchId());
                d.write("checkpointObjectId", checkpoint.getCheckpointObjectId());
                if (checkpoint.getSavedLocations() != null) {
                    d.writeObject("savedLocations", dl -> {
                        checkpoint.getSavedLocations().forEach((player, location) -> {
                            dl.write(player.toString(), location);
                        });
                    });
                }
                if (checkpoint.getSavedSpecificLocation() != null) {
                    d.write("savedSpecificLocation", checkpoint.getSavedSpecificLocation());
                }
                if (checkpoint.getSavedBranches() != null) {
                    d.writeObject("savedBranches", db -> {
                        checkpoint.getSavedBranches().forEach((id, branch) -> writeBranchWithId(branch, db));
                    });
                }
                // Same nesting as the live individual branches: player UUID, then branch id.
                if (checkpoint.getSavedIndividualBranches() != null) {
                    d.writeObject("savedIndividualBranches", di -> {
                        checkpoint.getSavedIndividualBranches().forEach((individual, branches) -> {
                            di.writeObject(individual.toString(), db -> {
                                branches.forEach((id, branch) -> writeBranchWithId(branch, db));
                            });
                        });
                    });
                }
                if (checkpoint.getSavedModelVariables() != null) {
                    d.writeObject("savedModelVariables", dv -> {
                        checkpoint.getSavedModelVariables().forEach((name, value) -> {
                            dv.write(name, value);
                        });
                    });
                }
                // Nested per player UUID, then variable name to value.
                if (checkpoint.getSavedUserVariables() != null) {
                    d.writeObject("savedUserVariables", di -> {
                        checkpoint.getSavedUserVariables().forEach((individual, vars) -> {
                            di.writeObject(individual.toString(), dv -> {
                                vars.forEach((name, value) -> {
                                    dv.write(name, value);
                                });
                            });
                        });
                    });
                }
            });
        }
    }

    /**
     * Writes one branch under its id. `hideChat` is written only when true, and `waitTicks` and
     * `timeLimitTicks` only when positive, so their keys are missing in the default case.
     */
    private void writeBranchWithId(Branch branch, DataIO d) {
        d.writeObject(branch.getBranchId(), db -> {
            db.write("objectId", branch.getObjectId());
            db.write("individual", branch.getIndividual());
            if (branch.mustHideChat()) {
                db.write("hideChat", branch.mustHideChat());
            }
            if (branch.getWaitTicks() > 0) {
                db.write("waitTicks", branch.getWaitTicks());
            }
            if (branch.getTimeLimitTicks() > 0) {
                db.write("timeLimitTicks", branch.getTimeLimitTicks());
            }
            db.write("lastObjectProgression", branch.getLastObjectProgression());
            // Diverge choices, object progression and the random player cache are always written,
            // as empty objects when nothing is stored.
            db.writeObject("divergeChoices", dc -> {
                branch.getDivergeChoices().forEach((choiceId, state) -> {
                    dc.write(choiceId, state);
                });
            });
            db.writeObject("objectProgression", dp -> {
                branch.getObjectProgression().forEach((object, prog) -> {
                    // Each object's progression is written in its `serializeParts()` form under
                    // the object id.
                    dp.write(object, prog.serializeParts());
                });
            });
            db.writeObject("randomPlayerCache", dc -> {
                branch.getRandomPlayerCache().forEach((object, player) -> {
                    dc.write(object, player);
                });
            });
        });
    }

}
