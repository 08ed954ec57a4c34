/*
 * Implements a quest object goal that completes when a chat divergence choice of the current
 * branch is picked. sendChoices sends each online player one hoverable line per choice, under a
 * random id kept per progression in awaitingIds, and only the online leader's lines carry the "/qc
 * div" command. The resulting event goes through match, which checks quest, branch, choice state
 * and conditions. Then performEffectsAndAlterProgression consumes the conditions and completes the
 * goal, and getCustomGoto takes the chosen divergence's goto. getCompletionExtra yields the
 * divergence id, the value countCompletions compares with followed-path extra data.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.chat;

import com.calnorex.gcore.lib.chat.JsonMessage;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.tuple.Quadruple;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.BranchUtilsFlow;
import com.calnorex.questcreator.lib.condition.element.ConditionsCheckResult;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalDefault;
import com.calnorex.questcreator.lib.object.type.special.diverge.DivergenceState;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCall;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class TypeDivergeChat extends QuestObjectTypeEventGoalDefault<PlayerDivergeQuestChatEvent> {

	public TypeDivergeChat(String id) {
		// Paper icon, optional position, no dynamic progression, items-needed and progress
		// conditions allowed, and driven by the diverge quest chat event.
		super(id, CommonMats.PAPER, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_DIVERGE_QUEST_CHAT);
	}

	// ------------------------------------------------------------------------------------------------------------------------
	// settings
	// ------------------------------------------------------------------------------------------------------------------------
	
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Choices are keyed by divergence id, the key sendChoices and match look up in the
		// branch's diverge choices.
		object.add(new ElementDivergenceChatList(object, "choices", Need.optional(), TextEditorQC.descriptionObjectTypeDivergeChatChoices));
		// Repeat delay defaults to 1 minute.
		object.addDuration("repeat_delay", Need.optional(), 1, TimeUnit.MINUTE, TextEditorQC.descriptionObjectTypeDivergeChatRepeatDelay);
	}
	
	// ------------------------------------------------------------------------------------------------------------------------
	// match
	// ------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerDivergeQuestChatEvent event, Player eventPlayer) {
		// Events from another quest or another branch never count toward this branch's progress.
		if (!event.getQuest().equals(call.getQuest()) || !event.getBranch().equals(call.getBranch())) return false;
		// Only a divergence id present in the branch's current choices, and not shown as unavailable,
		// can match; anything else is logged and rejected.
		DivergenceState state = call.getBranch().getDivergeChoices().get(event.getDivergence().getId());
		// A missing id means the chosen divergence is not among the branch's current choices;
		// CHAT_UNAVAILABLE means it was shown but cannot be picked.
		if (state == null || state.equals(DivergenceState.CHAT_UNAVAILABLE)) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of divergence choice " + call.getBranch().getDivergeChoices().copyKeys() + " but found " + event.getDivergence().getId());
			return false;
		}
		ConditionsCheckResult result = event.getDivergence().getConditions().match(eventPlayer, call.getQuest(), call, true);
		if (!result.isValid()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> conditions don't match : " + result.getAtFault() + ", " + result.getErrors());
			// Condition errors are sent to the choosing player as well as logged, so they see why
			// the choice was refused.
			result.getErrors().forEach(text -> text.send(eventPlayer));
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerDivergeQuestChatEvent event, Player eventPlayer) {
		// consume conditions
		event.getDivergence().getConditions().takeIfNeededAndSupported(eventPlayer, call.getQuest(), call);
		// complete
		progression.completeDefault();
	}

	@Override
	protected Goto getCustomGoto(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerDivergeQuestChatEvent event, Player eventPlayer) {
		// Yields null when the chosen divergence's goto does not parse for this call.
		return event.getDivergence().getGoto().parse(call).orNull();
	}

	// ------------------------------------------------------------------------------------------------------------------------
	// completion extra
	// ------------------------------------------------------------------------------------------------------------------------

	@Override
	public String getCompletionExtra(ElementQuestObject object, QuestCall call) {
		// No completion extra when the call's event is not a chat divergence event.
		PlayerDivergeQuestChatEvent event = ObjectUtils.castOrNull(((QuestCallBranchProgress) call).getEvent(), PlayerDivergeQuestChatEvent.class);
		return event == null ? null : event.getDivergence().getId();
	}

	// ------------------------------------------------------------------------------------------------------------------------
	// choices
	// ------------------------------------------------------------------------------------------------------------------------

	public RWWeakHashMap<ObjectProgression, Quadruple<String, AbstractQuest, Branch, AbstractElementQuestObject>> awaitingIds = new RWWeakHashMap<>(5, 1f); // progression to awaiting id, quest, branch and object element

	/**
	 * Sends the current choices as clickable chat lines to every online quest player and records
	 * the send time for the quest.
	 */
	public void sendChoices(AbstractQuest quest, Branch branch, AbstractElementQuestObject objectElement, ObjectProgression progression) {
		// Refreshed first so that the forEach below reads up-to-date choice states.
		BranchUtilsFlow.refreshDivergeChatGUIChoices(quest, branch, objectElement);

		// get id
		String id;
		// Reuses the progression's id so that repeated sends keep issuing the same command id;
		// otherwise a new 10-character alphanumeric id is stored with quest, branch and object
		// element.
		if (awaitingIds.containsKey(progression)) {
			id = awaitingIds.get(progression).getA();
		} else {
			awaitingIds.put(progression, Quadruple.of(id = StringUtils.generateRandomAlphanumericString(10), quest, branch, objectElement));
		}
		WorkerQC.inst().logSpam(quest, null, null, () -> ">>>> sending choices for object " + branch.getBranchId() + "/" + branch.getObjectId() + ", id " + id);

		// text
		String textSelect = TextQC.textDivergeSelect.parseLine(quest);
		String textCantSelect = TextQC.textDivergeCantSelect.parseLine(quest);
		String textCantSelectUnavailable = TextQC.textDivergeCantSelectUnavailable.parseLine(quest);
		
		// choices
		ElementDivergenceChatList divergences = objectElement.getElementAs("choices", ElementDivergenceChatList.class);
		List<Player> players = quest.getOnlinePlayers();
		// according to choices, send json text with command to each player
		branch.getDivergeChoices().forEach((divergenceId, state) -> {
			// get text, ignore null
			ElementDivergenceChat divergence = divergences.getElement(divergenceId).orNull();
			// A choice id without a matching configured element is skipped.
			if (divergence == null) return;
			Text text;
			if (state.equals(DivergenceState.CHAT_UNAVAILABLE)) {
				text = divergence.getUnavailableText().parse(quest).orNull();
			} else if (state.equals(DivergenceState.CHAT_AVAILABLE_REDO)) {
				// Redo text falls back to the main text when absent.
				text = divergence.getRedoText().parse(quest).orElse(divergence.getText().parse(quest).orNull());
			} else {
				text = divergence.getText().parse(quest).orNull();
			}
			// A choice with no text for its state is not shown, for example an unavailable choice
			// without unavailable_text.
			if (text == null) return;

			// send
			for (String part : StringUtils.splitLongText(text.parseLines(quest), 60, part1 -> TextQC.textDivergeLineSplit.parseLine() + part1)) {
				players.forEach(player -> {
					String hover;
					// Players who don't match the object's actors always get the can't-select
					// hover, whatever the choice state.
					if (!objectElement.actorMatch(player.getUniqueId(), quest)) {
						hover = textCantSelect;
					} else {
						hover = state.equals(DivergenceState.CHAT_UNAVAILABLE) ? textCantSelectUnavailable : textSelect;
					}
					// Only the online leader gets a command, for example "/qc div aB3dE9fG1h left"
					// for id aB3dE9fG1h and divergence "left"; the others get hover-only text.
					String command = player.equals(quest.getOnlineLeader()) ? "/qc div " + id + " " + divergence.getId() : null;
					sendClickable(player, part, hover, command);
				});
			}
		});
		lastSentChoice.put(quest, System.currentTimeMillis());
	}

	/**
	 * For a functional quest, returns the leader's completions of the quest model, or 0 when no
	 * leader user is cached. Otherwise it counts current followed-path entries whose branch and
	 * object ids match case-insensitively and whose extra data equals the divergence id. To that
	 * it adds history elements of the model containing the same path, so 2 current entries plus 1
	 * history element gives 3.
	 */
	public int countCompletions(AbstractElementQuestObject objectElement, ElementDivergenceChat divergence, Branch branch, AbstractQuest quest) {
		UserQC user = UserQC.cachedOrNull(quest.getLeader());

		// count
		FunctionalQuest functional = ObjectUtils.castOrNull(quest, FunctionalQuest.class);
		return functional != null ? (user == null ? 0 : user.getFunctionalQuestCompletions(quest.getModelId()))
				: (int) (quest.getPath().getFollowedPath().streamResult(s -> s
					.filter(data -> data.getBranchId().equalsIgnoreCase(branch.getBranchId()))
					.filter(data -> data.getObjectId().equalsIgnoreCase(objectElement.getId()))
					.filter(data -> divergence.getId().equals(data.getExtraData()))
					.count())
				+ (user == null ? 0
						: user.getQuestHistory().getElements(quest.getModelId(), null, -1).stream().filter(element -> element.containsFollowedPath(branch.getBranchId(), objectElement.getId(), divergence.getId())).count()));
	}
	
	private void sendClickable(Player player, String text, String hover, String command) {
		// Message building and sending run through operateSync, and any thrown error is printed.
		QuestCreator.inst().operateSync(() -> {
			JsonMessage json = new JsonMessage();
			JsonMessage.JsonStringBuilder comp = json.append(text).setHover(hover);
			// Without a command the line only shows its hover.
			if (command != null) {
				comp.setCommand(command);
			}
			comp.build();
			
			json.send(player);
		}, Throwable::printStackTrace);
	}

	/**
	 * Weak keys let a quest's send time go once the quest is no longer referenced elsewhere.
	 */
	private transient WeakHashMap<AbstractQuest, Long> lastSentChoice = new WeakHashMap<>(1);

	public long getLastSendChoice(AbstractQuest quest) {
		// 0 means choices were never sent for this quest.
		return lastSentChoice.getOrDefault(quest, 0l);
	}
}
