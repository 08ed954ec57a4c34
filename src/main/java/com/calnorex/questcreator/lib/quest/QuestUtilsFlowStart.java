/*
 * Starts quests and their branches. Auto-start runs from cached activator-to-model maps,
 * per-activator delays and precondition checks. Manual starts run a precondition check, then
 * start, queue or build a coop. Every regular start goes through the private doStartQuest, which
 * stores the quest, runs notifications, starts branches, applies restrictions and updates each
 * member's user data before firing QuestStartEvent. Functional quests take a shorter path with
 * their own branch start, and all branch starts end in the generic startBranch.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.api.BranchStartEvent;
import com.calnorex.questcreator.api.QuestStartEvent;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.BranchUtilsFlow;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.coop.Coop;
import com.calnorex.questcreator.lib.coop.CoopUtils;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyUtils;
import com.calnorex.questcreator.lib.functional.ElementFunctionalBranch;
import com.calnorex.questcreator.lib.functional.ElementFunctionalModel;
import com.calnorex.questcreator.lib.functional.ElementFunctionalQuestObject;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.queue.QueuedQuest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Quest start utilities
 */
public final class QuestUtilsFlowStart {

	// ------------------------------------------------------------
	// api
	// ------------------------------------------------------------

	public static boolean canStartSolo(Player player, ElementModel model) {
		if (!PermissionQC.inst().questcreatorGuiStart.has(player)) return false;
		// The check runs against a one-player party built from the player, not the player's real
		// party.
		if (!QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, model, new Party(player)).isValid()) return false;
		return true;
	}

	/**
	 * Returns true only if the player leads a party, is not in a coop, has the start permission,
	 * the model allows more than one player and coop creation preconditions pass; a max-players
	 * value that doesn't parse counts as 1, so it returns false.
	 */
	public static boolean canStartCoop(Player player, ElementModel model) {
		Party party = PartyUtils.getPartyOrSolo(player);

		// check if already in coop
		if (party == null || !party.isLeader(player) || WorkerQC.inst().getCoop(player) != null) return false;

		// check max players
		if (!PermissionQC.inst().questcreatorGuiStart.has(player) || model.getMaxPlayers().parse(party).orElse(1) == 1) return false;

		// check coop creation
		if (!QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_INIT_COOP, model, party).isValid()) return false;

		// ok
		return true;
	}
	
	// ------------------------------------------------------------
	// auto start
	// ------------------------------------------------------------
	
	private static RWWeakHashMap<Player, RWWeakHashMap<ElementActivator, Long>> autoActivatorsDelays = new RWWeakHashMap<>(5, 1f);
	
	/**
	 * For each activator in the player's cached auto-activator map, applies that activator's
	 * delay, then tries every linked model that isn't already active for the user. AUTO activators
	 * try unconditionally and POSITION activators only when the player matches the parsed
	 * position; other types are skipped.
	 */
	public static void autoStartQuests(Player player) {
		UserQC.forCached(player, user -> {
			Replacer replacer = Replacer.justPlayer(player);
			Map<ElementActivator, Set<ElementModel>> cache = WorkerQC.inst().getAutoActivatorsCache(player);
			if (cache != null) {
				cache.forEach((activator, models) -> {
					WorkerQC.inst().logSpam(null, null, player, () -> "Checking auto activator " + activator.getId() + ", models " + models);
					try {

						// apply delay from that activator
						Long delay = activator.getElementAs("delay", ElementDuration.class).parse(replacer).orNull();
						// A missing or unparseable delay means no throttling for this activator.
						if (delay != null) {
							// The first sighting records the current time, so the elapsed time is
							// 0 and the check below skips it unless the delay is 0. For example,
							// with a delay of 5000, a check at t=0 records 0 and skips, a check at
							// t=3000 skips (3000 < 5000), and a check at t=6000 passes and resets
							// the stamp to 6000.
							long last = autoActivatorsDelays.computeIfAbsent(player, ignored -> new RWWeakHashMap<>(5, 1f)).computeIfAbsent(activator, ignored -> System.currentTimeMillis());
							if (System.currentTimeMillis() - last < delay) {
								WorkerQC.inst().logSpam(null, null, player, () -> "> Invalid delay (" + (System.currentTimeMillis() - last) + " < " + delay + ")");
								// Returning from the forEach lambda skips only this activator; the
								// others are still checked.
								return;
							}
							// The inner map is sure to exist here because computeIfAbsent just
							// created it if missing.
							autoActivatorsDelays.get(player).put(activator, System.currentTimeMillis());
						}

						// attempt activator for each linked model
						models.forEach(model -> {
							WorkerQC.inst().logSpam(null, null, player, () -> "> Checking model " + model.getId());
							// A model the user already has active is skipped before its activator
							// type is examined.
							if (user.getActiveQuest(model.getId()) != null) {
								WorkerQC.inst().logSpam(null, null, player, () -> ">> Already active");
								return;
							}
							if (activator.getType().equals(ActivatorTypes.inst().AUTO)) {
								WorkerQC.inst().logSpam(null, null, player, () -> ">> Attempting AUTO");
								attemptAutoStartQuest(model, activator, player);
							} else if (activator.getType().equals(ActivatorTypes.inst().POSITION)) {
								WorkerQC.inst().logSpam(null, null, player, () -> ">> Attempting POSITION");
								activator.<Position>directParseAndIfPresentDo("position", replacer, position -> {
									if (position.match(player)) {
										attemptAutoStartQuest(model, activator, player);
									}
								});
							}
						});
					} catch (Throwable error) {
						// Throwables whose message mentions "async" in any letter case are
						// swallowed without a trace; all others are printed and logged, and the
						// loop goes on with the next activator.
						if (error.getMessage() == null || !error.getMessage().toLowerCase().contains("async")) {
							error.printStackTrace();
							WorkerQC.inst().logSpam(null, null, player, () -> "> Error : " + error.getClass().getName() + ", " + error.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * The precondition check and the start are both deferred into operateSync, so they run later
	 * than this call and in a new solo party, not the player's real party.
	 */
	private static void attemptAutoStartQuest(ElementModel model, ElementActivator activator, Player player) {
		// check and start on the main thread
		QuestCreator.inst().operateSync(() -> {
			Party party = new Party(player);
			PreconditionsCheckResult r = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_ACTIVATOR_AUTO_START, model, party);
			WorkerQC.inst().logSpam(null, null, player, () -> "Attempting auto-start " + model.getId() + " from activator " + activator.getId() + ", result " + r.getResult());
			// Only a plain VALID result starts; VALID_FOR_QUEUE or any failure does nothing, so
			// auto-start never queues.
			if (r.getResult().equals(PreconditionsCheckResult.Result.VALID)) {
				doStartQuest(model, party, QuestStartCause.ACTIVATOR_AUTO);
			}
		});
	}

	// ------------------------------------------------------------
	// core
	// ------------------------------------------------------------

	public static boolean attemptStartOrNotifyErrors(ElementModel model, Party party, PreconditionsContext preconditionsContext, QuestStartCause cause) {
		// A valid result here leads to doStartOrQueueQuest, which runs a second check with the
		// must-start-or-queue context to choose between starting and queueing.
		PreconditionsCheckResult result = QuestUtilsPreconditions.check(preconditionsContext, model, party);
		if (result.isValid()) {
			doStartOrQueueQuest(model, party, cause);
			return true;
		} else {
			// The at-fault part is added only for coop parties.
			WorkerQC.inst().logSpam(null, null, party.getLeader(), () -> "Attempted to start " + model.getId() + ", result " + result.getResult() +
					(!result.getParty().isCoop() ? "" : ", at fault " + result.getAtFault()) + ", errors : " + result.buildErrors());
			result.sendErrors(false);
			return false;
		}
	}

	/**
	 * Returns true only when a new coop was created; an existing party coop opens its leader GUI
	 * for the leader and returns false.
	 */
	public static boolean attemptInitCoopOrNotifyErrors(ElementModel model, Party party, QuestStartCause cause) {
		// check already coop
		Coop coop = WorkerQC.inst().getCoop(party);
		if (coop != null) {
			coop.getGuiLeader().openFor(party.getLeader(), null);
			return false;
		}

		// check and/or init
		PreconditionsCheckResult result = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_INIT_COOP, model, party);
		if (result.isValid()) {
			// Creation is refused if any single member already belongs to a coop, and every member
			// is told which player it was.
			for (Player player : party.getAllPlayers()) {
				coop = WorkerQC.inst().getCoop(player);
				if (coop != null) {
					TextQC.messageCoopCreateAlreadyCoop.replace("{player}", () -> player.getName()).send(party.getAllPlayers());
					return false;
				}
			}
			WorkerQC.inst().createCoop(party, model, cause);
			return true;
		} else {
			result.sendErrors(false);
			return false;
		}
	}

	/**
	 * A VALID result starts at once; VALID_FOR_QUEUE queues the party; any other result throws
	 * IllegalStateException, so callers must have passed a start-or-queue check first.
	 */
	public static void doStartOrQueueQuest(ElementModel model, Party party, QuestStartCause cause) {
		PreconditionsCheckResult result = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_MUST_START_OR_QUEUE, model, party);
		if (result.getResult().equals(PreconditionsCheckResult.Result.VALID)) {
			doStartQuest(model, party, cause);
		} else if (result.getResult().equals(PreconditionsCheckResult.Result.VALID_FOR_QUEUE)) {
			// check current queuedquest length
			QueuedQuest quest = WorkerQC.inst().getQueuedQuest(party);
			if (quest != null) {
				// A party may hold only one queued quest: the same model just repeats its queue
				// position, while a different model sends a refusal.
				if (!quest.getModel().equals(model)) TextQC.messageQueueCreateCantMultiple.send(party.getAllPlayers());
				else {
					// remind queue position
					quest.remindPosition();
				}
				return;
			}

			// check already queued
			for (Player player : party.getAllPlayers()) {
				// The loop also reuses the quest variable, which is still null when no member has
				// a queued quest, so the queue step below always builds a new one.
				quest = WorkerQC.inst().getQueuedQuest(player);
				if (quest != null) {
					TextQC.messageQueueCreateAlreadyCoop.replace("{player}", () -> player.getName()).send(party.getAllPlayers());
					return;
				}
			}

			// queue
			WorkerQC.inst().queueQuest(quest = new QueuedQuest(model, party, cause, 0));
			// The position is reminded only after queueQuest has been called.
			quest.remindPosition();
		} else {
			throw new IllegalStateException("Start/queue preconditions check returned illegal result " + result);
		}
	}

	/**
	 * Do start
	 * @param model quest model
	 * @param party party
	 * @param cause cause
	 * @return created quest
	 */
	public static Quest doStartQuest(ElementModel model, Party party, QuestStartCause cause) {
		// The party leaves any coop for this model before the quest is built, and the quest keeps
		// the leader's UUID plus the UUIDs of the party's coop players.
		CoopUtils.quitCoop(party, model);
		return doStartQuest(model, new Quest(model.getId(), party.getLeader().getUniqueId(), PlayerUtils.getUniqueIds(party.getCoop()), cause));
	}

	/**
	 * Do start
	 * @param model quest model
	 * @param player player, online or not
	 * @param cause cause
	 * @return created quest
	 */
	public static Quest doStartQuest(ElementModel model, OfflinePlayer player, QuestStartCause cause) {
		// Online players go through the party path, including coop quitting; offline players get a
		// quest with only their own UUID and no coop step.
		if (player.isOnline()) {
			return doStartQuest(model, new Party(player.getPlayer()), cause);
		} else {
			return doStartQuest(model, new Quest(model.getId(), player.getUniqueId(), new ArrayList<UUID>(), cause));
		}
	}
	
	/**
	 * Do start
	 * @param model quest model
	 * @param quest quest to start
	 * @return the created quest
	 */
	private static Quest doStartQuest(ElementModel model, Quest quest) {
		// start quest and log
		BoardQuests.inst().putValue(quest.getUniqueId(), quest, null, true);
		// The quest is put on the board and logged before variables, notifications or branches are
		// set up.
		LogUtils.log(LogType.QUEST_STARTED, quest);

		// load variables
		model.getModelVariables().parse(quest).orEmptyMap().forEach((var, value) -> quest.setModelVariable(var, value));

		// send message and notify
		model.getStartNotify().sendAll(quest.getOnlinePlayers(), quest);

		// start directly branches
		for (ElementBranch branchElement : model.getBranches().getActualValues()) {
			// Branches that start directly are started at quest creation with no individual UUID,
			// so they are shared by the whole quest.
			if (branchElement.getStartsDirectly().parse(quest).orElse(false)) {
				startBranch(quest, branchElement, null);
			}
		}

		// apply start restrictions
		List<Player> online = quest.getOnlinePlayers();
		// Start restrictions apply only to players online at this moment, first from the model and
		// then from each group the model belongs to.
		model.getConditionsStartRestriction().takeIfNeededAndSupported(online, quest, quest);
		Map<ElementModel, Set<ElementGroup>> cache = WorkerQC.inst().getModelsGroupsCache(quest.getReplacerData().getPlayer());
		// With no cached group map, or no entry for this model, group restrictions are skipped.
		Set<ElementGroup> groups = cache == null ? null : cache.get(quest.getModel());
		if (groups != null) {
			groups.forEach(group -> {
				group.getConditionsStartRestriction().takeIfNeededAndSupported(online, quest, quest);
			});
		}

		// add to the users' active quests
		quest.getPlayers().forEach(player -> {
			UserQC.process(player, user -> {
				// The leader's record links model ID to quest ID while other members link quest ID
				// to model ID, and every member, leader included, loses one token from the model's
				// quest pool.
				if (player.equals(quest.getLeader())) {
					user.setActiveQuestLeader(model.getId(), quest.getUniqueId());
				} else {
					user.setActiveQuestCoop(quest.getUniqueId(), model.getId());
				}
				user.getQuestPools().alterActualTokens(user, model.getId(), -1);
			});
		});

		// call event and return
		Bukkit.getPluginManager().callEvent(new QuestStartEvent(quest));
		return quest;
	}

	/**
	 * Functional quests are registered with the worker and logged, with none of the board storage,
	 * restrictions or user updates that regular quests get.
	 */
	public static FunctionalQuest doStartQuest(Player player, ElementFunctionalModel model) {
		FunctionalQuest quest = new FunctionalQuest(player, model);
		WorkerQC.inst().addFunctionalQuest(quest);
		LogUtils.log(LogType.QUEST_FUNCTIONAL_STARTED, quest);

		// start directly branches
		for (ElementFunctionalBranch branchElement : model.getBranches().values()) {
			if (branchElement.getStartsDirectly().parse(quest).orElse(false)) {
				startBranch(quest, branchElement);
			}
		}

		// call event and return
		Bukkit.getPluginManager().callEvent(new QuestStartEvent(quest));
		return quest;
	}

	public static Branch startBranch(Quest quest, ElementBranch branchElement, UUID individual) {
		// startsAt resolves to a node, and the node's actual value is the first quest object
		// handed to the generic startBranch.
		QuestObjectNode firstObject = branchElement.getStartsAt().parse(quest).orNull();
		// fastFail reports the invalid branch with the model ID, and the call below runs right
		// after it.
		if (firstObject == null) {
			quest.fastFail(QuestStopCause.INVALID_BRANCH, "couldn't find start object for branch '" + branchElement.getId() + "' in model '" + quest.getModelId() + "'");
		}
		return startBranch(quest, branchElement.getId(), firstObject.getActualValue(), individual);
	}

	public static Branch startBranch(FunctionalQuest quest, ElementFunctionalBranch branchElement) {
		ElementFunctionalQuestObject firstObject = branchElement.getStartsAt().parse(quest).orNull();
		// Same lookup as the regular version, but the parsed value is already the quest object and
		// the branch is never individual.
		if (firstObject == null) {
			quest.fastFail(QuestStopCause.FUNCTIONAL_ERROR, "couldn't find start object for branch '" + branchElement.getId() + "' in functional model '" + quest.getModelId() + "'");
		}
		return startBranch(quest, branchElement.getId(), firstObject, null);
	}

	public static Branch startBranch(AbstractQuest quest, String branchId, AbstractElementQuestObject firstObject, UUID individual) {
		// regularQuest is null for functional quests, and in that case an individual UUID gets a
		// fast failure.
		Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
		if (regularQuest == null && individual != null) {
			quest.fastFail(QuestStopCause.FUNCTIONAL_ERROR, "functional quests can't have individual branches");
		}
		// create branch
		Branch branch = new Branch(branchId, individual);
		// initialize branch
		BranchUtilsFlow.initializeBranchAndMaybeNotify(quest, branch, firstObject);
		// push
		if (branch.isIndividual()) regularQuest.setIndividualBranch(branch);
		else quest.setBranch(branch);
		// The branch is initialized with its first object before being attached, then the quest is
		// refreshed for processing, so processing sees the branch already set up.
		WorkerQC.inst().refreshQuestToProcess(quest);
		// log and call event
		LogUtils.log(LogType.BRANCH_STARTED, quest, branch);
		// The event carries the regular quest, which is null when the branch belongs to a
		// functional quest.
		Bukkit.getPluginManager().callEvent(new BranchStartEvent(regularQuest, branch));
		return branch;
	}

}
