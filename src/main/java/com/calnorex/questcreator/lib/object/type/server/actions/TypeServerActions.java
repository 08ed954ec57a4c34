/*
 * Runs a quest object's configured list of server actions one at a time, pausing between them when
 * an action asks to wait. performEffectsAndAlterProgression advances the progression by one and
 * runs the action at the new index. Instant actions recurse straight into the next one. Waits,
 * click or sneak prompts and NPC walks instead record the progression in one of the weak maps
 * below and return. Later calls then return early until that gate clears. performInstantEffects
 * runs every action in a single pass with no gating, and both paths share
 * maybePerformInstantEffects for messages, sounds, particles, effects, commands and nested
 * objects.
 */
package com.calnorex.questcreator.lib.object.type.server.actions;

import com.calnorex.gcore.lib.chat.JsonMessage;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.Compat;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.particle.Particle;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.legacy_npc.navigation.navigator.Navigator;
import com.calnorex.gcore.lib.location.PointTolerance;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.location.position.type.single.PositionSingle;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.citizens.NavigatingCitizensNPC;
import com.calnorex.questcreator.integration.legacy_npc.NavigatingLegacyNPC;
import com.calnorex.questcreator.lib.actor.ActorRestriction;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.functional.ElementFunctionalBranch;
import com.calnorex.questcreator.lib.functional.ElementFunctionalModel;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimer;
import com.calnorex.questcreator.lib.object.type.server.TypeServerCommandsPerform;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.calnorex.questcreator.lib.serialization.SerializerQC;
import com.calnorex.questcreator.task.display.ParticlesUpdateTask;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TypeServerActions extends QuestObjectTypeTimer {

	public TypeServerActions(String id) {
		// Registers the type with a command block icon and an optional position, and has
		// progression run on the asynchronous thread; this is why main-thread work further down
		// goes through operateSync.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC);
	}

	// ----------------------------------------------------------------------------------------------------
	// fill elements
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Keeps the inherited timer settings and then adds this type's own keys.
		super.doFillSettingsElements(object);

		// The action list is required; buildGoals and both perform paths read it back under the
		// key "actions".
		object.add(new ElementServerActionList(object, "actions", Need.required(), TextEditorQC.descriptionObjectTypeServerActionsActions));
		// This flag defaults to false and is only declared here; nothing in this class reads it.
		object.addBoolean("complete_journal_entry_messages", Need.optional(false), TextEditorQC.descriptionObjectTypeServerActionsCompleteJournalEntryMessage);
	}

	// ----------------------------------------------------------------------------------------------------
	// rules
	// ----------------------------------------------------------------------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// progression starts at -1 and is advanced to each action index in turn
		return new ObjectProgression(-1d, object.parseElementAsList("actions", ServerAction.class, quest).orEmptyList().size() + 1d);
	}

	// ----------------------------------------------------------------------------------------------------
	// load
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean isNoDetail(Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		// Answers true for every branch, object and replacer; the result does not depend on the
		// action list.
		return true;
	}

	// ----------------------------------------------------------------------------------------------------
	// progress
	// ----------------------------------------------------------------------------------------------------

	private RWWeakHashMap<ObjectProgression, Long> waitingEnd = new RWWeakHashMap<>(1, 1f);
	/**
	 * All of these maps are keyed by a progression and weakly held, so entries go away together
	 * with their progression. waitingEnd above holds the wall-clock millisecond at which a wait
	 * ends. This map holds the random prompt id sent to players; while an entry is present, the
	 * progression stays blocked.
	 */
	public RWWeakHashMap<ObjectProgression, String> waitingPrompt = new RWWeakHashMap<>(1, 1f);
	/**
	 * The presence of an entry blocks progression in the same way; the stored value is the quest
	 * that started the sneak prompt.
	 */
	public RWWeakHashMap<ObjectProgression, AbstractQuest> waitingPromptSneak = new RWWeakHashMap<>(1, 1f);
	/**
	 * Holds a walking Citizens NPC whose update() must return true before the action chain may go
	 * past it.
	 */
	public RWWeakHashMap<ObjectProgression, NavigatingCitizensNPC> citizensNPCsWaitingForCompletion = new RWWeakHashMap<>(1, 1f);
	/**
	 * Filled with the NPC's current goal mapped to a fresh placeholder Object for walks that
	 * nobody waits on; this class only writes to it.
	 */
	public RWWeakHashMap<Object, Object> citizensNPCsNotWaiting = new RWWeakHashMap<>(1, 1f);  // TODO: remove weakhashmap values if no npc for this
	/**
	 * The same gate as the Citizens map, but for the library's own NPCs.
	 */
	public RWWeakHashMap<ObjectProgression, NavigatingLegacyNPC> legacyNPCsWaitingForCompletion = new RWWeakHashMap<>(1, 1f);
	/**
	 * Filled like citizensNPCsNotWaiting, keyed by the navigator of a walk that nobody waits on.
	 */
	public RWWeakHashMap<Navigator, Object> legacyNPCsNotWaiting = new RWWeakHashMap<>(1, 1f);  // TODO: remove weakhashmap values if no npc for this

	/**
	 * Each call first checks every gate. If any gate is still active, the call returns without
	 * moving the progression. Otherwise it adds one to the index, runs that action, and calls
	 * itself again, so instant actions run back to back within one call. With actions [message,
	 * wait 40, message], the first call runs index 0, then index 1, stores a wait of 2000 ms and
	 * stops. A call after the wait ends runs index 2. The call after that reaches index 3, which
	 * equals the size of 3, and completes the progression.
	 */
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// check if waiting
		if (System.currentTimeMillis() < waitingEnd.getOrDefault(progression, 0l)) { return; }
		// A pending click prompt blocks only through the presence of its id; clearing the entry is
		// what lets the chain resume.
		if (waitingPrompt.containsKey(progression)) { return; }
		if (waitingPromptSneak.containsKey(progression)) { return; }
		NavigatingCitizensNPC activeCitizensNPC = citizensNPCsWaitingForCompletion.get(progression);
		// The NPC's update() decides whether to continue; a walk that returns false keeps the
		// chain at this index on every call until it returns true.
		if (activeCitizensNPC != null && !activeCitizensNPC.update(playersOnline, call)) {
			return;
		}
		NavigatingLegacyNPC activeLegacyNPC = legacyNPCsWaitingForCompletion.get(progression);
		if (activeLegacyNPC != null && !activeLegacyNPC.update(playersOnline, call)) {
			return;
		}
		// go to next goal
		progression.alterDefault(1d);
		// end if no action left
		List<ServerAction> actions = object.parseElementAsList("actions", ServerAction.class, call).orEmptyList();
		// The index is compared to the list freshly parsed with the current call, so reaching the
		// end of that list completes the object.
		if (progression.getDefault().getA() >= actions.size()) {
			progression.completeDefault();
			return;
		}
		// get action from goal
		ServerAction action = null;
		// Any failure from this point, including in recursive calls, is caught at the end and
		// logged instead of being thrown to the caller.
		try {
			action = actions.get(progression.getDefault().getA().intValue());
			// prepare
			Quest regularQuest = ObjectUtils.castOrNull(call.getQuest(), Quest.class);
			FunctionalQuest functionalQuest = ObjectUtils.castOrNull(call.getQuest(), FunctionalQuest.class);

			// the wait and wait for next prompt thing takes full control
			final ServerAction actionF = action;
			// The three pausing types return without recursing, so the next action only runs on a
			// later call, once the gate has cleared.
			if (action.getType().equals(ServerActionType.WAIT_TICKS)) {
				long ticks = action.getValidLongArgument(0);
				// One tick counts as 50 ms of wall-clock time, so an argument of 40 sets a
				// deadline 2000 ms from now.
				waitingEnd.put(progression, System.currentTimeMillis() + ticks * 50);
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', waiting " + ticks + " tick(s)");
				return;
			} else if (action.getType().equals(ServerActionType.PROMPT_NEXT)) {
				// The 10-character id ties the click back to this progression: the message runs
				// "/qc prompt <id>", and the same id is stored as the gate.
				String id = StringUtils.generateRandomAlphanumericString(10);
				waitingPrompt.put(progression, id);
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', prompting next, id " + id);
				JsonMessage message = new JsonMessage();
				// All arguments are joined and formatted as the clickable text, with the
				// configured prompt hint shown on hover.
				message.append(StringUtils.format(action.getValidArguments()))
					.setHover(TextQC.textServerActionPromptNext.parseLine())
					.setCommand("/qc prompt " + id)
					.build();
				message.send(playersOnline);
				return;
			} else if (action.getType().equals(ServerActionType.PROMPT_NEXT_SNEAK)) {
				// No id is needed here; only the quest is kept, and the sneak that releases it is
				// handled outside this class.
				waitingPromptSneak.put(progression, call.getQuest());
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', prompting next");
				// With no arguments, the sneak prompt sets the gate without sending any text.
				if (!action.getArguments().isEmpty()) {
					PlayerUtils.sendMessage(playersOnline, StringUtils.format(action.getValidArguments()));
				}
				return;
			}
			// regular, instant effect
			else if (action.getType().equals(ServerActionType.START_BRANCH)) {
				if (regularQuest != null) {
					// Argument 0 is the branch id; an unknown id skips the action quietly.
					ElementBranch branch = regularQuest.getModel().getBranches().getActualValue(action.getValidArgument(0)).orNull();
					if (branch != null) {
						WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', starting branch " + branch.getId());
						// The new branch starts for the same individual as the calling branch, so
						// a per-player chain stays with its player.
						QuestUtilsFlowStart.startBranch(regularQuest, branch, call.getBranch().getIndividual());
					}
				} else {
					// A quest that is not a regular Quest is looked up as a functional one, using
					// that model's own branch table.
					ElementFunctionalBranch branch = functionalQuest.getModel().getBranches().getValue(action.getValidArgument(0)).orNull();
					if (branch != null) {
						WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', starting branch " + branch.getId());
						QuestUtilsFlowStart.startBranch(functionalQuest, branch);
					}
				}
			} else if (action.getType().equals(ServerActionType.STOP_BRANCH)) {
				Branch br;
				if (regularQuest != null) {
					ElementBranch branch = regularQuest.getModel().getBranches().getActualValue(action.getValidArgument(0)).orNull();
					// For a regular quest, when the calling branch belongs to an individual, that
					// individual's copy of the branch is stopped; otherwise the shared branch is
					// stopped.
					br = branch == null ? null : call.getBranch().getIndividual() != null ? regularQuest.getIndividualBranch(call.getBranch().getIndividual(), branch.getId()) : regularQuest.getBranch(branch.getId());
				} else {
					ElementFunctionalBranch branch = functionalQuest.getModel().getBranches().getValue(action.getValidArgument(0)).orNull();
					br = branch == null ? null : functionalQuest.getBranch(branch.getId());
				}
				if (br != null) {
					WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', stopping branch " + br.getBranchId());
					QuestUtilsFlowStop.stopBranch(call.getQuest(), br);
				}
			} else if (action.getType().equals(ServerActionType.START_INDIVIDUAL_BRANCH)) {
				if (regularQuest != null) {
					ElementBranch branch = regularQuest.getModel().getBranches().getActualValue(action.getValidArgument(0)).orNull();
					WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', starting individual branch " + branch.getId());
					// With exactly one argument, the branch starts for every player of the call.
					// Otherwise the arguments from index 1 on are read as an actor restriction,
					// and only the players that match it start the branch.
					ActorRestriction actorRestriction = action.getArguments().size() == 1 ? null : SerializerQC.ACTOR_RESTRICTION.deserialize(action.getValidArguments(1));
					(actorRestriction == null ? players : actorRestriction.getMatching(regularQuest, call.getBranch(), (ElementQuestObject) object))
						.forEach(player -> QuestUtilsFlowStart.startBranch(regularQuest, branch, player));
				}
			} else if (action.getType().equals(ServerActionType.START_QUEST)) {
				// Argument 0 names a quest model; the optional restriction from index 1 is only
				// honoured inside a regular quest.
				ElementModel model = ConfigQC.models.getElement(action.getValidArgument(0)).orNull();
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', starting quest " + model.getId());
				// Players who are offline are dropped, and each remaining player starts the quest
				// as a party of one, either queued or refused with error messages.
				ActorRestriction actorRestriction = regularQuest == null || action.getArguments().size() == 1 ? null : SerializerQC.ACTOR_RESTRICTION.deserialize(action.getValidArguments(1));
				((actorRestriction == null ? players : actorRestriction.getMatching(regularQuest, call.getBranch(), (ElementQuestObject) object)))
					.stream()
					.map(uuid -> Bukkit.getPlayer(uuid))
					.filter(elem -> elem != null)
					.forEach(player -> QuestUtilsFlowStart.attemptStartOrNotifyErrors(model, new Party(player), PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, QuestStartCause.GOTO));
			} else if (action.getType().equals(ServerActionType.STOP_QUEST)) {
				ElementModel model = ConfigQC.models.getElement(action.getValidArgument(0)).orNull();
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', stopping quest " + model.getId());
				// Argument 1 is the end type, so the optional restriction moves to index 2, and
				// size 2 means that no restriction is given.
				QuestEndType endType = action.getValidEnumTypeArgument(QuestEndType.class, 1);
				// Only players with a cached user and a cached active quest of that model are
				// stopped; every other player is skipped.
				ActorRestriction actorRestriction = regularQuest == null || action.getArguments().size() == 2 ? null : SerializerQC.ACTOR_RESTRICTION.deserialize(action.getValidArguments(2));
				((actorRestriction == null ? players : actorRestriction.getMatching(regularQuest, call.getBranch(), (ElementQuestObject) object)))
					.stream()
					.map(uuid -> UserQC.cachedOrNull(uuid))
					.filter(elem -> elem != null)
					.map(user -> user.getCachedActiveQuest(model.getId()))
					.filter(elem -> elem != null)
					.forEach(quest -> QuestUtilsFlowStop.stopQuest(quest, QuestStopCause.GOTO, endType, null));
			} else if (action.getType().equals(ServerActionType.START_FUNCTIONAL_QUEST)) {
				ElementFunctionalModel model = ConfigQC.functionalModels.getElement(action.getValidArgument(0)).orNull();
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', starting functional quest " + model.getId());
				// Functional quests are started per online player; the restriction rules match
				// those of START_QUEST.
				ActorRestriction actorRestriction = regularQuest == null || action.getArguments().size() == 1 ? null : SerializerQC.ACTOR_RESTRICTION.deserialize(action.getValidArguments(1));
				((actorRestriction == null ? players : actorRestriction.getMatching(regularQuest, call.getBranch(), (ElementQuestObject) object)))
					.stream()
					.map(uuid -> Bukkit.getPlayer(uuid))
					.filter(elem -> elem != null)
					.forEach(player -> QuestUtilsFlowStart.doStartQuest(player, model));
			} else if (action.getType().equals(ServerActionType.STOP_FUNCTIONAL_QUEST)) {
				// For each online player, this stops their running functional quest of that model,
				// if they have one.
				ElementFunctionalModel model = ConfigQC.functionalModels.getElement(action.getValidArgument(0)).orNull();
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', stopping functional quest " + model.getId());
				ActorRestriction actorRestriction = regularQuest == null || action.getArguments().size() == 1 ? null : SerializerQC.ACTOR_RESTRICTION.deserialize(action.getValidArguments(1));
				((actorRestriction == null ? players : actorRestriction.getMatching(regularQuest, call.getBranch(), (ElementQuestObject) object)))
					.stream()
					.map(uuid -> Bukkit.getPlayer(uuid))
					.filter(elem -> elem != null)
					.map(player -> WorkerQC.inst().getFunctionalQuest(player, model.getId()).orNull())
					.filter(elem -> elem != null)
					.forEach(quest -> QuestUtilsFlowStop.stopQuest(quest, true));
			} else if (action.getType().equals(ServerActionType.CITIZENS_NPC_NAVIGATE)) {
				// Without the Citizens integration, the action is skipped entirely, and the chain
				// still moves on.
				if (QuestCreator.inst().getIntegration("Citizens").isActivated()) {
					boolean hasQuickTarget = false;
					Position default_ = null;
					// Argument 0 is the NPC id, and argument 1 may be a location. When argument 1
					// does not deserialize to a location, the NPC walks to the object's "position"
					// instead, and the following arguments shift down by one.
					if (action.getArguments().size() >= 2) {
						Location location = Serializer.LOCATION.deserialize(action.getValidArgument(1));
						if (location != null) {
							default_ = new PositionSingle(location, PointTolerance.STRICT);
							hasQuickTarget = true;
						}
					}
					// find position from stored position
					Position target = default_ == null ? findRandomPosition(object, action, call) : default_;
					// A null target means no usable position was found, and the action does
					// nothing.
					if (target != null) {
						// fetch npc
						int npcId = action.getValidIntArgument(0);
						NPC npc = CitizensAPI.getNPCRegistry().getById(action.getValidIntArgument(0));
						if (npc != null) {
							// Defaults are to wait and a radius of 0. With a location given as "7,
							// <loc>, false, 5", the wait flag is read from index 2 (false) and the
							// radius from index 3 (5). Without a location, "7, false, 5" reads
							// index 1 and index 2.
							boolean waitForCompletion = action.getArguments().size() < (hasQuickTarget ? 3 : 2) ? true : action.getValidBooleanArgument(hasQuickTarget ? 2 : 1);
							double waitForPlayersRadius = action.getArguments().size() < (hasQuickTarget ? 4 : 3) ? 0 : action.getValidDoubleArgument(hasQuickTarget ? 3 : 2);
							activeCitizensNPC = new NavigatingCitizensNPC(npc, target, waitForPlayersRadius, null, null);
							// If the walk cannot start, the NPC is moved straight to a random
							// point of its target instead, and the chain never waits on it.
							if (activeCitizensNPC.attemptStart(playersOnline, call.getQuest())) {
								WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', started navigation for npc " + npc.getId());
								if (waitForCompletion) {
									// The recursive call below sees this entry at once, so the
									// chain pauses right away until update() reports the walk as
									// done.
									this.citizensNPCsWaitingForCompletion.put(progression, activeCitizensNPC);
								} else {
									this.citizensNPCsNotWaiting.put(activeCitizensNPC.getCurrentGoal(), new Object());
								}
							} else {
								WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', couldn't start navigation, teleporting npc " + npc.getId());
								// Teleporting is the fallback when the walk could not be started.
								npc.teleport(activeCitizensNPC.getTarget().findRandom(), PlayerTeleportEvent.TeleportCause.PLUGIN);
							}
						} else {
							WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', unknown npc " + npcId);
						}
					}
				}
			} else if (action.getType().equals(ServerActionType.GCORE_NPC_NAVIGATE)) {
				// A null NPCManager means the built-in NPC system is not available, so the action
				// is skipped.
				if (NPCManager.inst() != null) {
					boolean hasQuickTarget = false;
					Position default_ = null;
					if (action.getArguments().size() >= 2) {
						Location location = Serializer.LOCATION.deserialize(action.getValidArgument(1));
						if (location != null) {
							default_ = new PositionSingle(location, PointTolerance.STRICT);
							hasQuickTarget = true;
						}
					}
					// Argument handling here is the same as for Citizens NPCs, with the same index
					// shift when a location is given.
					Position target = default_ == null ? findRandomPosition(object, action, call) : default_;
					if (target != null) {
						// fetch npc
						int npcId = action.getValidIntArgument(0);
						ElementNPC npcConfig = NPCManager.inst().getNpcConfig(npcId);
						if (npcConfig != null) {
							boolean waitForCompletion = action.getArguments().size() < (hasQuickTarget ? 3 : 2) ? true : action.getValidBooleanArgument(hasQuickTarget ? 2 : 1);
							double waitForPlayersRadius = action.getArguments().size() < (hasQuickTarget ? 4 : 3) ? 0 : action.getValidDoubleArgument(hasQuickTarget ? 3 : 2);
							// A single random point of the target is picked now and passed as a
							// Location, while the Citizens walk is given the whole Position.
							activeLegacyNPC = new NavigatingLegacyNPC(npcId, npcConfig, target.findRandom(), waitForPlayersRadius, null, null);
							// The result of attemptStart is not checked here, so the walk is
							// always registered below.
							activeLegacyNPC.attemptStart(playersOnline, call.getQuest());
							WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', started navigation for npc " + npcId);
							if (waitForCompletion) {
								// The recursive call below then gates on this walk's update().
								this.legacyNPCsWaitingForCompletion.put(progression, activeLegacyNPC);
							} else {
								this.legacyNPCsNotWaiting.put(activeLegacyNPC.getCurrentGoal(), new Object());
							}
						} else {
							WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> server action '" + actionF + "', unknown npc " + npcId);
						}
					}
				}
			} else {
				// Any other type is an instant effect. It uses the call as its placeholder
				// replacer and the quest's model for lookups of nested objects.
				this.maybePerformInstantEffects(object, action, call.getQuest().getModel(), call.getQuest(), call, playersOnline);
			}
			// continue chain
			performEffectsAndAlterProgression(object, call, progression, players, playersOnline);
		} catch (Throwable exception) {
			// Argument errors raised as IllegalArgumentException are logged together with the
			// action text and message; every other throwable is logged as a generic exception.
			if (exception instanceof IllegalArgumentException && action != null) {
				LogUtils.log(LogType.OBJECT_SERVER_ACTIONS_INVALID_PARAM, call.getQuest(), call.getBranch(), call.getBranch().getObject(call.getQuest()), action.toString(), exception.getMessage());
			} else {
				LogUtils.log(LogType.OBJECT_SERVER_ACTIONS_EXCEPTION, call.getQuest(), call.getBranch(), call.getBranch().getObject(call.getQuest()), exception);
			}
		}
	}

	/**
	 * Runs every action in list order with no gating, for use when only the effects of the object
	 * are wanted. Waits, prompts and branch or quest actions have no case in
	 * maybePerformInstantEffects, so they do nothing here. NPC walks are started without waiting,
	 * with radius 0 and no quest.
	 */
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> playersOnline) {
		// perform each action, ignoring timing
		object.parseElementAsList("actions", ServerAction.class, replacer).orEmptyList().forEach(action -> {
			// npc actions
			if (action.getType().equals(ServerActionType.CITIZENS_NPC_NAVIGATE)) {
				// This follows the same target rules as the timed path: an optional strict
				// location in argument 1, otherwise the object's position.
				if (QuestCreator.inst().getIntegration("Citizens").isActivated()) {
					Position default_ = null;
					if (action.getArguments().size() >= 2) {
						Location location = Serializer.LOCATION.deserialize(action.getValidArgument(1));
						if (location != null) {
							default_ = new PositionSingle(location, PointTolerance.STRICT);
						}
					}
					Position target = default_ == null ? findRandomPosition(object, action, replacer) : default_;
					if (target != null) {
						NPC npc = CitizensAPI.getNPCRegistry().getById(action.getValidIntArgument(0));
						if (npc != null) {
							// Nothing waits on this walk, so it is recorded only in the
							// not-waiting map; a failed start teleports the NPC instead.
							NavigatingCitizensNPC active = new NavigatingCitizensNPC(npc, target, 0d, null, null);
							if (active.attemptStart(playersOnline, null)) {
								this.citizensNPCsNotWaiting.put(active.getCurrentGoal(), new Object());
							} else {
								npc.teleport(active.getTarget().findRandom(), PlayerTeleportEvent.TeleportCause.PLUGIN);
							}
						}
					}
				}
			} else if (action.getType().equals(ServerActionType.GCORE_NPC_NAVIGATE)) {
				if (NPCManager.inst() != null) {
					Location target = null;
					if (action.getArguments().size() >= 2) {
						// Here argument 1 is used directly as a Location, and on failure a single
						// random point of the object's position is used instead.
						target = Serializer.LOCATION.deserialize(action.getValidArgument(1));
					}
					if (target == null) {
						Position position = findRandomPosition(object, action, replacer);
						target = position == null ? null : position.findRandom();
					}
					if (target != null) {
						int npcId = action.getValidIntArgument(0);
						ElementNPC npcConfig = NPCManager.inst().getNpcConfig(npcId);
						if (npcConfig != null) {
							// The walk is registered whether or not attemptStart succeeded.
							NavigatingLegacyNPC active = new NavigatingLegacyNPC(npcId, npcConfig, target, 0d, null, null);
							active.attemptStart(playersOnline, null);
							this.legacyNPCsNotWaiting.put(active.getCurrentGoal(), new Object());
						} else {
							WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', unknown npc " + npcId);
						}
					}
				}
			} else {
				// Exceptions from these effects are not caught in this method and end the pass
				// over the remaining actions.
				maybePerformInstantEffects(object, action, model, fromQuest, replacer, playersOnline);
			}
		});
	}

	/**
	 * Reads the object's "position" through the replacer and returns it only if a random point can
	 * be drawn from it. Both failure cases log and return null, so callers only need to check for
	 * null.
	 */
	private Position findRandomPosition(AbstractElementQuestObject object, ServerAction action, Replacer replacer) {
		Position position = object.directParseOrNull("position", replacer);
		if (position == null) {
			WorkerQC.inst().logSpam(null, null, replacer.getReplacerData().getPlayer(), () -> ">>>> server action '" + action + "', invalid position");
		} else {
			if (position.canFindRandom()) {
				return position;
			} else {
				WorkerQC.inst().logSpam(null, null, replacer.getReplacerData().getPlayer(), () -> ">>>> server action '" + action + "', invalid position, can't find random");
			}
		}
		return null;
	}

	/**
	 * Shared by both paths. The replacer may be null, and then text arguments are used without
	 * placeholder parsing. Types not handled here are ignored.
	 */
	private void maybePerformInstantEffects(AbstractElementQuestObject object, ServerAction action, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> playersOnline) {
		// regular instant effects
		if (action.getType().equals(ServerActionType.SEND_MESSAGE)) {
			// All arguments are joined and formatted, so commas in a message survive.
			String message = StringUtils.format(replacer == null ? action.getValidArguments() : replacer.parse(action.getValidArguments()));
			PlayerUtils.sendMessage(playersOnline, message);
			WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', sending message '" + message + "'");
		} else if (action.getType().equals(ServerActionType.SEND_ACTIONBAR)) {
			String actionbar = StringUtils.format(replacer == null ? action.getValidArguments() : replacer.parse(action.getValidArguments()));
			playersOnline.forEach(player -> Compat.sendActionbar(player, actionbar));
			WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', sending actionbar '" + actionbar + "'");
		} else if (action.getType().equals(ServerActionType.SEND_TITLE)) {
			int fadeIn = action.getValidIntArgument(0);
			int duration = action.getValidIntArgument(1);
			int fadeOut = action.getValidIntArgument(2);
			// The joined text from index 3 is split on single commas, and a double comma stands
			// for a literal comma. For example, "Hi,, you,Go" gives the title "Hi, you" and the
			// subtitle "Go". Any parts after the second are dropped.
			String[] content = action.getValidArguments(3).replace(",,", "@@@@").split(",");
			String title = StringUtils.format(replacer == null ? content[0] : replacer.parse(content[0])).replace("@@@@", ",");
			// Without a second part, the subtitle stays null, so only a title is shown.
			String subtitle = content.length < 2 ? null : StringUtils.format(replacer == null ? content[1] : replacer.parse(content[1])).replace("@@@@", ",");
			playersOnline.forEach(player -> Compat.sendTitle(player, title, subtitle, fadeIn, duration, fadeOut));
			WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', sending title '" + title + "'/'" + subtitle + "'");
		} else if (action.getType().equals(ServerActionType.SEND_SOUND)) {
			Sound sound = action.getValidSoundArgument(0);
			// Volume and pitch each default to 1 when their argument is missing.
			float volume = action.getArguments().size() < 2 ? 1 : (float) action.getValidDoubleArgument(1);
			float pitch = action.getArguments().size() < 3 ? 1 : (float) action.getValidDoubleArgument(2);
			sound.play(playersOnline, volume, pitch);
			WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', sending sound " + sound);
		} else if (action.getType().equals(ServerActionType.SEND_PARTICLES)) {
			Position target = findRandomPosition(object, action, replacer);
			if (target != null) {
				Particle particle = action.getValidParticleArgument(0);
				int amount = action.getValidIntArgument(1);
				// Any value other than a case-insensitive "true" sends the particles to every
				// player in the target's world, not only to the quest's players.
				boolean questPlayersOnly = Boolean.parseBoolean(action.getValidArgument(2));
				particle.send(questPlayersOnly ? playersOnline : target.getWorld().getPlayers(), target.findRandom(), amount);
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', sending particles " + particle + " x" + amount);
			}
		} else if (action.getType().equals(ServerActionType.GIVE_EFFECT)) {
			PotionEffectType effect = action.getValidPotionEffectTypeArgument(0);
			int amplifier = action.getValidIntArgument(1);
			int ticks = action.getValidIntArgument(2);
			// Effects are applied inside operateSync, because this type's progression runs
			// asynchronously.
			QuestCreator.inst().operateSync(() -> {
				playersOnline.forEach(player -> player.addPotionEffect(new PotionEffect(effect, ticks, amplifier)));
			});
			WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', giving effect " + effect + " amplifier " + amplifier + " for " + ticks + " tick(s)");
		} else if (action.getType().equals(ServerActionType.PERFORM_COMMAND)) {
			QuestCreator.inst().operateSync(() -> {
				// If the first argument contains AS_PLAYER in any case, the command text starts at
				// index 1 and runs as the players. Otherwise all arguments form the command, and
				// it does not run as the players.
				boolean asPlayer = action.getValidArgument(0).toUpperCase().contains("AS_PLAYER");
				String command = action.getValidArguments(asPlayer ? 1 : 0);
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', performing commands");
				TypeServerCommandsPerform.perform(fromQuest, CollectionUtils.asList(command), asPlayer, replacer, playersOnline);
			});
		} else if (action.getType().equals(ServerActionType.PERFORM_COMMAND_AS_OP_PLAYER)) {  // non-op players are temporarily given op while the command is performed
			QuestCreator.inst().operateSync(() -> {
				String command = action.getValidArguments(0);
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', performing commands");
				// Only players who were not op beforehand are collected, so the finally block
				// takes op away from them alone and leaves existing operators unchanged.
				List<Player> nonOp = playersOnline.stream().filter(pl -> !pl.isOp()).collect(Collectors.toList());
				try {
					nonOp.forEach(player -> player.setOp(true));
					TypeServerCommandsPerform.perform(fromQuest, CollectionUtils.asList(command), true, replacer, playersOnline);
				} finally {
					// This runs even if performing the command throws, so temporary op is always
					// revoked.
					nonOp.forEach(player -> player.setOp(false));
				}
			});
		} else if (action.getType().equals(ServerActionType.PERFORM_OBJECT)) {
			// Without a model there is no branch table to search, so the action is ignored.
			if (model == null) { return; }
			// find regular or functional, try get object
			ElementModel regularModel = ObjectUtils.castOrNull(model, ElementModel.class);
			AbstractElementQuestObject obj;
			if (regularModel != null) {
				ElementBranch branch = regularModel.getBranches().getActualValue(action.getValidArgument(0)).orNull();
				obj = branch == null ? null : branch.getObjects().getActualElementValue(action.getValidArgument(1)).orNull();
			} else {
				ElementFunctionalBranch branch = ((ElementFunctionalModel) model).getBranches().getValue(action.getValidArgument(0)).orNull();
				obj = branch == null ? null : branch.getObjects().getValue(action.getValidArgument(1)).orNull();
			}
			// is timer type ?
			QuestObjectTypeTimer timer = obj == null ? null : ObjectUtils.castOrNull(obj.getType(), QuestObjectTypeTimer.class);
			// Only objects whose type is a timer type can be performed; anything else, or an
			// unknown id, is skipped without logging.
			if (timer != null) {
				// perform
				try {
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', performing instant effects of object " + obj.getId());
					// This can run another server actions object's whole list, which can in turn
					// perform further objects.
					timer.performInstantEffects(obj, model, fromQuest, replacer, playersOnline);
				} catch (Throwable exception) {
					// Failures in the nested object are logged here, so the actions after this one
					// still run.
					LogUtils.log(LogType.OBJECT_SERVER_ACTIONS_EXCEPTION, model, object, exception);
				}
			}
		} else if (action.getType().equals(ServerActionType.PERFORM_PARTICLE_SCRIPT)) {
			// The position checks are the same as in findRandomPosition, but written out here; a
			// failure only logs.
			Position position = object.directParseOrNull("position", replacer);
			if (position == null) {
				WorkerQC.inst().logSpam(null, null, replacer.getReplacerData().getPlayer(), () -> ">>>> server action '" + action + "', invalid position");
			} else if (!position.canFindRandom()) {
				WorkerQC.inst().logSpam(null, null, replacer.getReplacerData().getPlayer(), () -> ">>>> server action '" + action + "', invalid position, can't find random");
			} else {
				ParticleScript script = action.getValidParticleScriptArgument(0);
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> server action '" + action + "', performing particle script " + script.getId());
				// The supplier draws a new random point each time the script asks for one, instead
				// of fixing a single point in advance.
				ParticlesUpdateTask.startOther(script, playersOnline, () -> position.findRandom(), false);
			}
		}
	}

}
