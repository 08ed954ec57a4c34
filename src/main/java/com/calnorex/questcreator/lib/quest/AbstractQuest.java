/*
 * Holds one quest's identity, start time, branches, model variables, checkpoint, camera-mode flag,
 * saved player movement settings and linked entity UUIDs, leaving players, state and saving to
 * subclasses. The shown setters call the abstract setToSave, some only when the underlying call
 * reports a change. Branch setters also call WorkerQC.inst().refreshQuestToProcess, and leaving
 * the branch map empty triggers fastFail with INVALID_NO_BRANCHES. updateNextProgressSync scans
 * the objects of every branch and sets nextProgressSync from them.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.compatibility.nbt.NBTItem;
import com.calnorex.gcore.lib.concurrency.AtomicRef;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.entity.EntityUtils;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.wrapper.WrapperBoolean;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimer;
import com.calnorex.questcreator.lib.quest.call.ProgressLock;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A quest, which has a QuestPath and contains branches
 * that contain objects to progress.
 */
public abstract class AbstractQuest implements Replacer {

	/**
	 * Sole identity of the quest: hashCode and equals use only this, and isItemLinked compares an
	 * item's tag against its string form.
	 */
	private final UUID uuid;
	private final String modelId;
	/**
	 * Epoch milliseconds; the new-quest constructor takes System.currentTimeMillis().
	 */
	private final long started;
	private final RWLowerCaseHashMap<Branch> branches;
	private final RWLowerCaseHashMap<String> modelVariables;
	private final QuestPath path;
	private final AtomicRef<Checkpoint> checkpoint;
	private final AtomicRef<Boolean> cameraMode;
	private final RWHashMap<UUID, PreCameraModeData> preCameraModeData;
	private final RWHashSet<UUID> linkedEntities;

	// ----- internal
	public final ProgressLock progressLock = new ProgressLock();
	/**
	 * Recomputed by updateNextProgressSync, which resets it to false and then sets it if any
	 * branch object matches PREDICATE_SYNC.
	 */
	public final AtomicRef<Boolean> nextProgressSync = AtomicRef.of(false);

	/**
	 * A new quest gets a random UUID, the current time, empty collections, no checkpoint and
	 * camera mode off. It passes fromDataLoad false so its still-empty branch map does not fail
	 * it.
	 */
	protected AbstractQuest(String modelId) {
		this(UUID.randomUUID(), modelId, System.currentTimeMillis(), new RWLowerCaseHashMap<>(10, 1f), new RWLowerCaseHashMap<>(10, 1f), new QuestPath(), null, false, new RWHashMap<>(10, 1f), new RWHashSet<>(5), false);
	}

	protected AbstractQuest(UUID uuid, String modelId, long started, RWLowerCaseHashMap<Branch> branches, RWLowerCaseHashMap<String> modelVariables, QuestPath path, Checkpoint checkpoint, boolean cameraMode, RWHashMap<UUID, PreCameraModeData> preCameraModeData, RWHashSet<UUID> linkedEntities, boolean fromDataLoad) {
		this.uuid = uuid;
		this.modelId = modelId;
		this.started = started;
		this.branches = branches;
		// The empty check applies only on load. fastFail runs here while modelVariables, path and
		// the later fields are still null, and before any subclass constructor body has run, so an
		// override must not read them.
		if (fromDataLoad && branches.isEmpty()) {
			fastFail(QuestStopCause.INVALID_NO_BRANCHES, "set empty branches on load from data");
		}
		this.modelVariables = modelVariables;
		this.path = path;
		this.checkpoint = AtomicRef.of(checkpoint);
		this.cameraMode = AtomicRef.of(cameraMode);
		this.preCameraModeData = preCameraModeData;
		this.linkedEntities = linkedEntities;
	}

	// ----- basics
	public final UUID getUniqueId() {
		return uuid;
	}

	public final String getModelId() {
		return modelId;
	}

	public abstract AbstractElementModel getModel();

	public final long getStarted() {
		return started;
	}

	// ----- stuff
	@Nullable
	public final Branch getBranch(String id) {
		// Null when no branch is stored under the id.
		return branches.get(id);
	}
	
	public void iterateBranches(BiConsumer<String, Branch> consumer) {
		branches.forEach(consumer);
	}
	
	public int countBranches() {
		return branches.size();
	}

	public List<Branch> shallowCopyBranches() {
		// Returns a new list, but the Branch objects in it are the live ones.
		return branches.copyValues();
	}

	public <R> R branchesStreamResult(Function<Stream<Branch>, R> operator) {
		// Hands a stream of the branch values to the operator and returns its result, as
		// PREDICATE_SYNC is used in updateNextProgressSync.
		return branches.streamResultValues(operator);
	}

	public final Checkpoint getCheckpoint() {
		return checkpoint.get();
	}

	public final boolean isCameraMode() {
		return cameraMode.get();
	}

	public final RWHashMap<UUID, PreCameraModeData> getPreCameraModeData() {
		return preCameraModeData;
	}

	public final QuestPath getPath() {
		return path;
	}

	/**
	 * An item is linked only if it has a "questcreator_quest" tag equal to this quest's UUID
	 * string. Any throwable while reading the tag is swallowed and yields false.
	 */
	public final boolean isItemLinked(ItemStack item) {
		try {
			NBTItem nbtItem = new NBTItem(item);
			if (!nbtItem.hasKey("questcreator_quest")) {
				return false;
			}
			return nbtItem.getString("questcreator_quest").equals(uuid.toString());
		} catch (Throwable ignored) {}
		return false;
	}

	public final boolean isMobLinked(Entity entity) {
		return linkedEntities.contains(entity.getUniqueId());
	}

	public final RWHashSet<UUID> getLinkedMobsUUIDs() {
		return linkedEntities;
	}

	public final List<Entity> getLinkedMobs() {
		// Resolves each stored UUID and drops those whose entity lookup returns null. Those UUIDs
		// stay in the set until cleanLinkedMobs runs.
		return linkedEntities.streamResult(stream -> stream.map(uuid -> EntityUtils.getEntityByUUID(uuid)).filter(ent -> ent != null).collect(Collectors.toList()));
	}

	// ----- model variables
	public void iterateModelVariables(BiConsumer<String, String> consumer) {
		modelVariables.forEach(consumer);
	}

	public Set<String> copyModelVariables() {
		return modelVariables.copyKeys();
	}

	public boolean hasModelVariable(String variable) {
		return modelVariables.containsKey(variable);
	}

	public String getModelVariable(String variable) {
		String value = modelVariables.get(variable);
		// Falls back from the quest's own value to ConfigQC.defaultVariables and then to "0". For
		// example, an unset "kills" with no configured default returns "0".
		return value != null ? value : ConfigQC.defaultVariables.getOrDefault(variable, "0");
	}

	public double getModelVariableAsDouble(String variable) {
		// Text that doubleOrNull cannot parse gives 0, so "abc" yields 0.0 and "2.5" yields 2.5.
		Double value = NumberUtils.doubleOrNull(getModelVariable(variable));
		return value != null ? value : 0d;
	}

	// ----- setters
	public final void setBranch(Branch branch) {
		// A branch already stored under the same id is overwritten.
		branches.put(branch.getBranchId(), branch);
		WorkerQC.inst().refreshQuestToProcess(this);
		setToSave();	
	}

	public final void removeBranch(Branch branch) {
		// Refreshes and saves only when remove reports that this exact branch was removed.
		// Removing the last branch calls fastFail but still refreshes and saves.
		if (branches.remove(branch.getBranchId(), branch)) {
			if (branches.isEmpty()) {
				fastFail(QuestStopCause.INVALID_NO_BRANCHES, "set empty branches");
			}
			WorkerQC.inst().refreshQuestToProcess(this);
			setToSave();		
		}
	}

	public final void replaceBranches(Map<String, Branch> newBranches) {
		// Clears before checking, so an empty argument leaves the map empty when fastFail is
		// called.
		branches.clear();
		branches.putAll(newBranches);
		if (newBranches.isEmpty()) {
			fastFail(QuestStopCause.INVALID_NO_BRANCHES, "set empty branches");
		}
		WorkerQC.inst().refreshQuestToProcess(this);
		setToSave();		
	}

	// ----- model stuff
	public void setModelVariable(String variable, String value) {
		// A null value means delete. Otherwise the quest is saved only when replaceIfNot returns
		// true.
		if (value == null) {
			deleteModelVariable(variable);
		} else if (modelVariables.replaceIfNot(variable, value)) {
			setToSave();
		}
	}

	public void deleteModelVariable(String variable) {
		// Saves only if a value was actually removed.
		if (modelVariables.remove(variable) != null) {
			setToSave();
		}
	}

	public void clearModelVariables() {
		// Saves even when there was nothing to clear.
		modelVariables.clear();
		setToSave();
	}

	public void setCheckpoint(Checkpoint checkpoint) {
		this.checkpoint.set(checkpoint);
		setToSave();		
	}

	public void setCameraMode(boolean cameraMode) {
		this.cameraMode.set(cameraMode);
		setToSave();		
	}

	public void setLinkedMob(UUID entity) {
		linkedEntities.add(entity);
		setToSave();		
	}

	/**
	 * WrapperBoolean lets the lambda record a change that a local variable could not. The quest is
	 * saved once, only if at least one UUID was removed.
	 */
	public void cleanLinkedMobs() {
		WrapperBoolean changed = WrapperBoolean.of(false);
		// Removes, through the iterator, every UUID whose entity lookup returns null.
		linkedEntities.iterate((uuid, iter) -> {
			if (EntityUtils.getEntityByUUID(uuid) == null) {
				iter.remove();
				changed.set(true);
			}
		});
		if (changed.get()) {
			setToSave();
		}
	}

	// ----- stuff
	private final Function<Stream<Branch>, Boolean> PREDICATE_SYNC = s -> s.anyMatch(b -> b.getObjects(this).stream().anyMatch(o -> {
		if (o.getType() instanceof QuestObjectTypeEvent) {
			return ((QuestObjectTypeEvent) o.getType()).hasOneCancelEvent(o);
		} else if (o.getType() instanceof QuestObjectTypeTimer && !((QuestObjectTypeTimer) o.getType()).progressionThread().equals(ProgressionThread.SYNC)) {
			return false;
		}
		return true;
	}));

	public final void updateNextProgressSync() {
		// Null for subclasses other than Quest, which skips the individual-branch check.
		Quest regularQuest = ObjectUtils.castOrNull(this, Quest.class);

		// this quest
		nextProgressSync.set(false);
		if (branchesStreamResult(PREDICATE_SYNC)) {
			nextProgressSync.set(true);
		} else if (regularQuest != null) {
			// individual branches
			for (UUID individual : regularQuest.copyIndividuals()) {
				// Individual branches are scanned only when no shared branch matched, and the scan
				// stops at the first individual that matches.
				if (regularQuest.individualBranchesStreamResult(individual, PREDICATE_SYNC)) {
					nextProgressSync.set(true);
					break;
				}
			}
		}
	}

	// ----- abstract stuff 
	public abstract void fastFail(QuestStopCause cause, String reason);

	public abstract QuestState getState();

	public abstract boolean isStopping();

	public abstract void setToSave();

	public abstract void setLastUpdate(long lastUpdate);

	public abstract UUID getLeader();

	public abstract Player getParser();

	public final Player getOnlineLeader() {
		// Bukkit.getPlayer returns null when the leader is offline.
		return Bukkit.getPlayer(getLeader());
	}

	public abstract List<UUID> getPlayers(QuestUserRole... type);

	public abstract List<UUID> getPlayers(Set<QuestUserRole> type);

	public abstract List<Player> getOnlinePlayers(QuestUserRole... type);

	public abstract List<Player> getOnlinePlayers(Set<QuestUserRole> type);

	public final boolean isPlayer(OfflinePlayer player) {
		return isPlayer(player.getUniqueId());
	}

	public abstract boolean isPlayer(UUID playerUniqueId);

	public final boolean isWorldAllowed(World world) {
		return getModel().isWorldAllowed(world, this);
	}

	public abstract String logspamWorldConfig();

	// ----- generic stuff 
	@Override
	public final int hashCode() {
		// Consistent with equals, since both depend only on uuid.
		return uuid.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		// Passes the runtime class and a UUID comparison to ObjectUtils.equals.
		return ObjectUtils.equals(obj, getClass(), q -> q.getUniqueId().equals(uuid));
	}

}
