/*
 * Holds a saved quest state tied to one checkpoint object, given by a branch id and an object id.
 * It stores per-player locations, an optional location shared by all players, quest-wide and
 * per-user branch maps, model variables and user variables. restore dispatches to restoreAll or to
 * restoreIndividual for each player. Each restore runs the checkpoint's restore objects, teleports
 * players, installs clones of the saved branches, writes variables, then stamps the last update
 * and logs. The fields are final, but the getters hand out the stored maps themselves.
 */
package com.calnorex.questcreator.lib.checkpoint;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.BranchUtilsFlow;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class Checkpoint {

	/**
	 * Together these locate the branch object whose checkpoint element getElement returns.
	 */
	private final String checkpointBranchId, checkpointObjectId;
	private final RWHashMap<UUID, Location> savedLocations;
	/**
	 * When non-null, this overrides savedLocations for every player teleported.
	 */
	private final Location savedSpecificLocation;
	private final RWLowerCaseHashMap<Branch> savedBranches;
	private final RWHashMap<UUID, RWLowerCaseHashMap<Branch>> savedIndividualBranches;
	private final RWLowerCaseHashMap<String> savedModelVariables;
	private final RWHashMap<UUID, RWLowerCaseHashMap<String>> savedUserVariables;

	public Checkpoint(String checkpointBranchId, String checkpointObjectId, RWHashMap<UUID, Location> savedLocations, Location savedSpecificLocation, RWLowerCaseHashMap<Branch> savedBranches, RWHashMap<UUID, RWLowerCaseHashMap<Branch>> savedIndividualBranches, RWLowerCaseHashMap<String> savedModelVariables, RWHashMap<UUID, RWLowerCaseHashMap<String>> savedUserVariables) {
		this.checkpointBranchId = checkpointBranchId;
		this.checkpointObjectId = checkpointObjectId;
		this.savedLocations = savedLocations;
		this.savedSpecificLocation = savedSpecificLocation;
		this.savedBranches = savedBranches;
		this.savedIndividualBranches = savedIndividualBranches;
		this.savedModelVariables = savedModelVariables;
		this.savedUserVariables = savedUserVariables;
	}

	public String getCheckpointBranchId() {
		return checkpointBranchId;
	}

	public String getCheckpointObjectId() {
		return checkpointObjectId;
	}

	public ElementCheckpoint getElement(AbstractQuest quest) {
		// Requires a Quest or a FunctionalQuest, since any other AbstractQuest is cast to
		// FunctionalQuest.
		return quest instanceof Quest ? getElement((Quest) quest) : getElement((FunctionalQuest) quest);
	}

	public ElementCheckpoint getElement(Quest quest) {
		// Quest returns a wrapper that needs getActualValue, while FunctionalQuest returns the
		// object directly.
		return quest.getModelBranchObject(checkpointBranchId, checkpointObjectId).getActualValue().getCheckpoint();
	}

	public ElementCheckpoint getElement(FunctionalQuest quest) {
		return quest.getModelBranchObject(checkpointBranchId, checkpointObjectId).getCheckpoint();
	}

	public RWHashMap<UUID, Location> getSavedLocations() {
		return savedLocations;
	}

	public Location getSavedSpecificLocation() {
		return savedSpecificLocation;
	}

	public RWLowerCaseHashMap<Branch> getSavedBranches() {
		return savedBranches;
	}

	public RWHashMap<UUID, RWLowerCaseHashMap<Branch>> getSavedIndividualBranches() {
		return savedIndividualBranches;
	}

	public RWLowerCaseHashMap<String> getSavedModelVariables() {
		return savedModelVariables;
	}

	public RWHashMap<UUID, RWLowerCaseHashMap<String>> getSavedUserVariables() {
		return savedUserVariables;
	}

	public void restore(Quest quest, CheckpointRestoreType restoreType) {
		// Any other restore type does nothing; INDIVIDUAL repeats the full individual restore,
		// including notification and logging, once per player in getPlayers.
		if (restoreType.equals(CheckpointRestoreType.GLOBAL)) {
			restoreAll(quest);
		} else if (restoreType.equals(CheckpointRestoreType.INDIVIDUAL)) {
			for (UUID user : quest.getPlayers()) {
				restoreIndividual(quest, user);
			}
		}
	}

	public void restoreAll(AbstractQuest quest) {
		WorkerQC.inst().logSpam(quest, null, null, () -> "Restoring all checkpoint " + checkpointBranchId + "/" + checkpointObjectId);
		// notify
		Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
		ElementCheckpoint checkpoint = regularQuest != null ? getElement(regularQuest) : getElement((FunctionalQuest) quest);
		// Notification happens only when the element exists and its restore-notify value parses to
		// true; a missing value counts as false.
		boolean notifyBranches = checkpoint != null && checkpoint.getRestoreNotify().parse(quest).orElse(false);
		// objects
		List<Player> players = quest.getOnlinePlayers();
		if (checkpoint != null) {
			checkpoint.getRestoreObjects().values().forEach(object -> object.getActualValue().attemptToPerformInstantEffects(players, quest, quest.getModel(), quest, null, null, null));
		}
		// locations
		QuestCreator.inst().operateSync(() -> players.forEach(player -> { // for player specific location
			// A player with no saved location is left in place unless a specific location is set.
			Location loc = savedSpecificLocation != null ? savedSpecificLocation : savedLocations.get(player.getUniqueId());
			if (loc != null) {
				player.teleport(loc);
			}
		}));
		// branches
		if (savedBranches != null && !savedBranches.isEmpty()) {
			// The map is installed once filled (replaceBranches copies it and fails the quest on an
			// empty one), so current branches absent from the snapshot are dropped with no stop
			// notification.
			LowerCaseHashMap<Branch> newBranches = new LowerCaseHashMap<>(savedBranches.size(), 1f);
			for (String branchId : savedBranches.keySet()) {
				// Cloning keeps the running quest from altering the stored snapshot, so the same
				// checkpoint can be restored again.
				Branch branch = savedBranches.get(branchId).clone();
				newBranches.put(branchId, branch);
				if (notifyBranches && quest instanceof Quest) {
					BranchUtilsFlow.notifyStart((Quest) quest, branch);
				}
			}
			quest.replaceBranches(newBranches); // no need to notify for branches stop
		}
		// individual branches
		if (savedIndividualBranches != null && !savedIndividualBranches.isEmpty() && regularQuest != null) {
			// Each listed user's branch set is replaced whole; users absent from the snapshot keep
			// their current individual branches.
			for (UUID user : savedIndividualBranches.keySet()) {
				LowerCaseHashMap<Branch> newBranches = new LowerCaseHashMap<>(savedIndividualBranches.size(), 1f);
				for (String branchId : savedIndividualBranches.get(user).keySet()) {
					Branch branch = savedIndividualBranches.get(user).get(branchId).clone();
					newBranches.put(branchId, branch);
					if (notifyBranches) {
						BranchUtilsFlow.notifyStart(regularQuest, branch);
					}
				}
				regularQuest.replaceIndividualBranches(user, newBranches); // no need to notify for branches stop
			}
		}
		// model vars
		if (savedModelVariables != null && !savedModelVariables.isEmpty()) {
			// Clearing first drops model variables created after the checkpoint; user variables
			// below are only overwritten, so extra ones survive.
			quest.clearModelVariables();
			savedModelVariables.forEach((name, value) -> quest.setModelVariable(name, value));
		}
		// user vars
		if (savedUserVariables != null && !savedUserVariables.isEmpty()) {
			savedUserVariables.forEach((player, vars) -> {
				// Users not currently cached are skipped, and their saved variables are not
				// applied.
				UserQC userQC = UserQC.cachedOrNull(player);
				if (userQC != null) {
					vars.forEach((name, value) -> userQC.setVariable(name, value));
				}
			});
		}
		// finalize
		quest.setLastUpdate(System.currentTimeMillis());
		LogUtils.log(LogType.CHECKPOINT_RESTORE_ALL, quest, this);
	}

	/**
	 * Restores only one user's share: quest-wide branches and model variables stay untouched.
	 */
	public void restoreIndividual(Quest quest, UUID individual) { // has to be a Quest and not a FunctionalQuest
		WorkerQC.inst().logSpam(quest, null, Bukkit.getPlayer(individual), () -> "Restoring individual checkpoint " + checkpointBranchId + "/" + checkpointObjectId);
		// notify
		ElementCheckpoint checkpoint = getElement(quest);
		boolean notifyBranches = checkpoint != null && checkpoint.getRestoreNotify().parse(quest).orElse(false);
		// objects
		Player player = Bukkit.getPlayer(individual);
		// An offline player gets no restore objects and no teleport, but the individual branches
		// below are still replaced.
		if (player != null && checkpoint != null) {
			List<Player> plList = CollectionUtils.asList(player);
			checkpoint.getRestoreObjects().values().forEach(object -> object.getActualValue().attemptToPerformInstantEffects(plList, quest, quest.getModel(), quest, null, null, null));
		}
		// location
		Location loc = savedSpecificLocation != null ? savedSpecificLocation : savedLocations.get(individual);
		if (loc != null && player != null) {
			// Failures during the teleport are printed rather than rethrown.
			QuestCreator.inst().operateSync(() -> player.teleport(loc), Throwable::printStackTrace);
		}
		// branches
		Map<String, Branch> savedUserMap = savedIndividualBranches == null ? null : savedIndividualBranches.get(individual);
		if (savedUserMap != null) {
			LowerCaseHashMap<Branch> newBranches = new LowerCaseHashMap<>(savedUserMap.size(), 1f);
			for (String branchId : savedUserMap.keySet()) {
				Branch branch = savedUserMap.get(branchId).clone();
				newBranches.put(branchId, branch);
				if (notifyBranches) {
					BranchUtilsFlow.notifyStart(quest, branch);
				}
			}
			quest.replaceIndividualBranches(individual, newBranches); // no need to notify for branches stop
		}
		// user vars
		RWLowerCaseHashMap<String> vars = savedUserVariables != null && !savedUserVariables.isEmpty() ? savedUserVariables.get(individual) : null;
		if (vars != null && !vars.isEmpty()) {
			UserQC user = UserQC.cachedOrNull(player);
			if (user != null) {
				vars.forEach((name, value) -> user.setVariable(name, value));
			}
		}
		// finalize
		quest.setLastUpdate(System.currentTimeMillis());
		// Logged under the same type as restoreAll, with the individual's offline player added.
		LogUtils.log(LogType.CHECKPOINT_RESTORE_ALL, quest, this, Bukkit.getOfflinePlayer(individual));
	}

}
