/*
 * Puts an online player into a configured state: a bundle of instant effects, quests to stop, user
 * variables, a teleport, and quests to start or move to given branch objects. perform runs these
 * steps in a fixed order. It fires the pre-state effects, stops and dequeues the listed quests,
 * sets variables and teleports. Then, for each configured quest, it starts or reuses the quest and
 * applies that quest's pre effects, model variables, shared and per-player branch positions, and
 * post effects. It finishes with the state's post effects. instantObjects is the helper every
 * effect step uses to fire a list of object nodes for a set of players.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentPlayer;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.command.ArgumentState;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;
import com.calnorex.questcreator.lib.queue.QueuedQuest;
import com.calnorex.questcreator.lib.state.ElementQuestState;
import com.calnorex.questcreator.lib.state.ElementState;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class QuestcreatorState extends Subcommand {

	private ArgumentPlayer argumentTarget = addArgumentPlayer(NeedType.REQUIRED, false, null, TextGeneric.commandParameterUsageTarget, true);
	private ArgumentState argumentState = addArgument(new ArgumentState(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageState));
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorState() {
		super(false, PermissionQC.inst().questcreatorCommandState, TextQC.commandDescriptionQuestcreatorState, ConfigQC.commandsAliasesState);
	}

	@Override
	public void perform(CommandCall call) {
		Player target = argumentTarget.get(call);
		Replacer replacer = Replacer.justPlayer(target);
		// The steps below use user without a null check, so the target's user data must already be
		// cached.
		UserQC user = UserQC.cachedOrNull(target);
		ElementState state = argumentState.get(call);
		
		// message
		TextQC.messageCommandQuestcreatorState.replace("{state}", () -> state.getDisplayName().parse(replacer).orElse(state.getId())).send(target, call.getSender(), parameterSilent.has(call));
		
		// instant effects
		instantObjects(target, replacer, CollectionUtils.asList(target), state.getPreStateObjects().values());

		// quests
		for (ElementModel model : state.getStopQuests().parse(replacer).orEmptyList()) {
			// For each listed model, the active quest is cancelled and the target's queued quest
			// is removed if it belongs to the same model. A model is therefore cleared whether it
			// is running, waiting, or neither.
			Quest quest = user.getCachedActiveQuest(model.getId());
			if (quest != null) {
				QuestUtilsFlowStop.stopQuest(quest, QuestStopCause.COMMAND, QuestEndType.CANCEL, null);
			}
			QueuedQuest queue = WorkerQC.inst().getQueuedQuest(target);
			if (queue != null && queue.getModel().equals(model)) {
				WorkerQC.inst().dequeueQuest(queue);
			}
		}

		// start variables
		state.getUserVariables().parse(replacer).orEmptyMap().forEach((variable, value) -> user.setVariable(variable, value));

		// move player
		Position position = state.getPosition().parse(replacer).orNull();
		// canFindRandom guards findRandom. The same position is reused below to move the
		// co-players of quests that were already active.
		if (position != null && position.canFindRandom()) {
			target.teleport(position.findRandom());
		}

		// start quests
		for (String modelId : state.getQuests().keys()) {
			ElementQuestState stateQuest = state.getQuests().getValue(modelId).orNull();
			ElementModel model = ConfigQC.models.getElement(modelId).orNull();
			// Ids that don't resolve to a loaded model are skipped, so the remaining quests of the
			// state are still processed.
			if (model == null) {
				continue;
			}

			// start quest
			Quest quest = user.getCachedActiveQuest(model.getId());
			// Only when the quest was already active are the other online members teleported, each
			// to its own random point of the position. The target was moved above, and a freshly
			// started quest skips this step.
			if (quest != null && position != null && position.canFindRandom()) {
				quest.getOnlinePlayers().stream().filter(other -> !other.getUniqueId().equals(target.getUniqueId())).forEach(player -> player.teleport(position.findRandom()));
			}
			if (quest == null) {
				// The quest is started through doStartQuest with a one-player party of the target.
				// Any queued entry of the same model for the target is then dropped.
				quest = QuestUtilsFlowStart.doStartQuest(model, new Party(target), QuestStartCause.COMMAND);
				QueuedQuest queue = WorkerQC.inst().getQueuedQuest(target);
				if (queue != null && queue.getModel().equals(model)) {
					WorkerQC.inst().dequeueQuest(queue);
				}
			}
			// This effectively-final copy lets the lambdas below use the quest that was found or
			// created above.
			final Quest questF = quest;

			// instant effects
			instantObjects(target, replacer, quest.getOnlinePlayers(), stateQuest.getPreStateObjects().values());

			// quest elements
			stateQuest.getModelVariables().parse(replacer).orEmptyMap().forEach((variable, value) -> questF.setModelVariable(variable, value));
			// For each shared branch, unknown branch ids are ignored and a branch that isn't
			// running yet is started. A goto to the named object is applied only when the branch
			// isn't already on it, compared case-insensitively. For example, a branch at object
			// 'fight' with target 'Fight' is left alone, while one at 'intro' gets a single goto.
			stateQuest.getBranches().parse(replacer).orEmptyMap().forEach((branchId, objectId) -> {
				ElementBranch branchElement = model.getBranches().getActualValue(branchId).orNull();
				if (branchElement != null) {
					Branch branch = questF.getBranch(branchId);
					if (branch == null) {
						branch = QuestUtilsFlowStart.startBranch(questF, branchElement, null);
					}
					if (!branch.getObjectId().equalsIgnoreCase(objectId)) {
						QuestUtilsFlow.applyGoto(questF, branch, null, new Goto(GotoType.OBJECT, CollectionUtils.asList(objectId)), null, null);
					}
				}
			});
			// This works like the shared branches, but per player. Each UUID in the quest's
			// players gets its own branch instance started or moved, and the UUID is passed to
			// startBranch and applyGoto.
			stateQuest.getIndividualBranches().parse(replacer).orEmptyMap().forEach((branchId, objectId) -> {
				ElementBranch branchElement = model.getBranches().getActualValue(branchId).orNull();
				if (branchElement != null) {
					for (UUID individual : questF.getPlayers()) {
						Branch individualBranch = questF.getIndividualBranch(individual, branchId);
						if (individualBranch == null) {
							individualBranch = QuestUtilsFlowStart.startBranch(questF, branchElement, individual);
						}
						if (!individualBranch.getObjectId().equalsIgnoreCase(objectId)) {
							QuestUtilsFlow.applyGoto(questF, individualBranch, null, new Goto(GotoType.OBJECT, CollectionUtils.asList(objectId)), individual, null);
						}
					}
				}
			});

			// instant effects
			instantObjects(target, replacer, quest.getOnlinePlayers(), stateQuest.getPostStateObjects().values());
		}

		// instant effects
		instantObjects(target, replacer, CollectionUtils.asList(target), state.getPostStateObjects().values());
	}

	/**
	 * Each node's actual value receives the player list and the replacer, with the remaining five
	 * arguments passed as null.
	 */
	private void instantObjects(Player target, Replacer replacer, List<Player> players, List<QuestObjectNode> objects) {
		objects.forEach(object -> object.getActualValue().attemptToPerformInstantEffects(players, replacer, null, null, null, null, null));
	}

}
