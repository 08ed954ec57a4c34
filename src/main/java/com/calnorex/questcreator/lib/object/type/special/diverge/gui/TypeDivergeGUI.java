/*
 * Quest object type whose goal completes when a player picks an entry in a divergence GUI. For
 * each object progression, openChoiceSelector builds and caches a clickable GUI for players who
 * match the object's actors. When some online player doesn't match, it also builds a read-only
 * copy, then opens the right GUI for each online player; a click fires a
 * PlayerDivergeQuestGUIEvent. match accepts that event only for the same quest, for a choice
 * offered by the branch and not unavailable, and when the choice's conditions pass.
 * performEffectsAndAlterProgression then takes condition costs, completes the progression and
 * drops the cached GUIs, while getCustomGoto continues the branch with the chosen entry's goto.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.gui;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.tuple.Pair;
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
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.call.QuestCall;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeDivergeGUI extends QuestObjectTypeEventGoalDefault<PlayerDivergeQuestGUIEvent> {

	public TypeDivergeGUI(String id) {
		super(id, CommonMats.ENDER_CHEST, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_DIVERGE_QUEST_GUI);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// One ElementDivergenceGUI per selectable entry; openChoiceSelector looks them up by the
		// ids held in the branch's diverge choices.
		object.add(new ElementDivergenceGUIList(object, "choices", Need.optional(), TextEditorQC.descriptionObjectTypeDivergeGUIChoices));
		// Reopen delay setting; openChoiceSelector records the open time per quest, which
		// getLastOpenedGUI exposes.
		object.addDuration("reopen_delay", Need.optional(), 1, TimeUnit.MINUTE, TextEditorQC.descriptionObjectTypeDivergeGUIReopenDelay);
	}

	// ----- match
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerDivergeQuestGUIEvent event, Player eventPlayer) {
		// functional check
		if (ObjectUtils.instanceOf(call.getQuest(), FunctionalQuest.class)) {
			// The error is logged and the progression is completed anyway, and false is returned
			// so no effects run from this event.
			QuestCreator.inst().getMainLogger().error("object of type " + getId() + " isn't allowed in functional quests but it's present in model " + call.getQuest().getModelId());
			progression.completeDefault();
			return false;
		}
		// not same quest
		if (!event.getQuest().equals(call.getQuest())) {
			// Clicks made in another quest's GUI are ignored.
			return false;
		}
		// Looks up the clicked choice id in the branch's current diverge choices; null means this
		// branch doesn't offer that id.
		DivergenceState state = call.getBranch().getDivergeChoices().get(event.getDivergence().getId());
		// wrong divergence option, or one shown as unavailable
		if (state == null || state.equals(DivergenceState.GUI_UNAVAILABLE)) {
			// Unavailable entries are displayed but can't be picked, so a click on one is rejected
			// too; the log message is only built by the supplier when needed.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of divergence choice " + call.getBranch().getDivergeChoices().copyKeys() + " but found " + event.getDivergence().getId());
			return false;
		}
		// match conditions
		ConditionsCheckResult result = event.getDivergence().getConditions().match(eventPlayer, call.getQuest(), call, true);
		if (!result.isValid()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> conditions don't match : " + result.getAtFault() + ", " + result.getErrors());
			// Each error text is sent to the clicking player, so they see why the choice was
			// refused.
			result.getErrors().forEach(t -> t.send(eventPlayer));
			return false;
		}
		// match
		return true;
	}

	/**
	 * Runs once match returned true. Conditions take what they require before the progression
	 * completes. The GUI pair cached for this progression is then removed and deactivated, so the
	 * next openChoiceSelector call builds a fresh pair.
	 */
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerDivergeQuestGUIEvent event, Player eventPlayer) {
		// apply conditions takes
		event.getDivergence().getConditions().takeIfNeededAndSupported(eventPlayer, call.getQuest(), call);
		// complete progression
		progression.completeDefault();
		// deactivate made GUI
		Pair<DivergeGUI, DivergeGUI> guis = guiCache.remove(progression);
		if (guis != null) {
			guis.getA().deactivate(true);
			// The read-only copy is null when every online player matched the actors at build
			// time.
			if (guis.getB() != null) {
				guis.getB().deactivate(true);
			}
		}
	}

	// ----- progression
	@Override
	protected Goto getCustomGoto(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerDivergeQuestGUIEvent event, Player eventPlayer) {
		// The next step is the chosen entry's goto parsed for this call, or null when it doesn't
		// parse.
		return event.getDivergence().getGoto().parse(call).orNull();
	}

	@Override
	public String getCompletionExtra(ElementQuestObject object, QuestCall call) {
		// Stores the chosen divergence id as completion extra data, which countCompletions
		// compares against; the casts rely on call being a QuestCallBranchProgress carrying a
		// PlayerDivergeQuestGUIEvent.
		return ((PlayerDivergeQuestGUIEvent) ((QuestCallBranchProgress) call).getEvent()).getDivergence().getId();
	}

	// ----- custom
	private RWWeakHashMap<ObjectProgression, Pair<DivergeGUI, DivergeGUI>> guiCache = new RWWeakHashMap<>(1, 1f);

	/**
	 * Opens a branch/object divergence GUI.
	 * @param quest quest
	 * @param branch branch
	 * @param objectElement object element
	 */
	public void openChoiceSelector(Quest quest, Branch branch, ElementQuestObject objectElement) {
		// The branch's diverge choices are refreshed before their states are read below.
		BranchUtilsFlow.refreshDivergeChatGUIChoices(quest, branch, objectElement);
		// get gui
		ObjectProgression progression = branch.getObjectProgression(objectElement.getId());
		// Built once per progression and reused until performEffectsAndAlterProgression removes
		// it, or until a non-actor needs the read-only copy that wasn't built.
		Pair<DivergeGUI, DivergeGUI> guis = guiCache.get(progression);
		// Example: the pair was built while only actors were online, so B is null. A non-actor
		// then comes online, allMatch is false, and the old clickable GUI is deactivated before
		// both GUIs are rebuilt below.
		if (guis != null && guis.getB() == null && !quest.getOnlinePlayers().stream().allMatch(p -> objectElement.actorMatch(p.getUniqueId(), quest))) {
			guiCache.remove(progression);
			guis.getA().deactivate(true);
			guis = null;
		}
		if (guis == null) {
			// prepare from config
			final Replacer replacer = quest;
			// The texts are parsed once with the quest's placeholders and shared by every entry.
			final String textSelect = TextQC.textDivergeSelect.parseLine(quest);
			final String textCantSelect = TextQC.textDivergeCantSelect.parseLine(quest);
			final String textCantSelectUnavailable = TextQC.textDivergeCantSelectUnavailable.parseLine(quest);
			final ElementDivergenceGUIList divergences = objectElement.getElementAs("choices", ElementDivergenceGUIList.class);
			final List<Player> players = quest.getOnlinePlayers();
			final DivergeGUI selectGUI = new DivergeGUI(quest);
			// The read-only copy is built only when at least one online player fails the actor
			// check.
			final DivergeGUI cantSelectGUI = players.stream().allMatch(p -> objectElement.actorMatch(p.getUniqueId(), quest)) ? null : new DivergeGUI(quest);
			selectGUI.refill();
			if (cantSelectGUI != null) {
				cantSelectGUI.refill();
			}
			// add items
			branch.getDivergeChoices().forEach((divergenceId, state) -> {
				ElementDivergenceGUI divergence = divergences.getElement(divergenceId).orNull();
				if (divergence == null) {
					return;
				}
				// prepare items
				ItemStack item; {
					// Unavailable uses unavailable_item, redo uses redo_item falling back to item,
					// and any other state uses item; a missing item leaves the entry out of both
					// GUIs.
					if (state.equals(DivergenceState.GUI_UNAVAILABLE)) {
						item = divergence.getUnavailableItem().parse(replacer).orNull();
					} else if (state.equals(DivergenceState.GUI_AVAILABLE_REDO)) {
						item = divergence.getRedoItem().parse(replacer).orElse(divergence.getItem().parse(replacer).orNull());
					} else {
						item = divergence.getItem().parse(replacer).orNull();
					}
				}
				// build item and put in gui
				if (item == null) {
					return;
				}
				// A blank text leaves the lore untouched; otherwise a reset line and the text are
				// appended to a clone of the item.
				String text = state.equals(DivergenceState.GUI_UNAVAILABLE) ? textCantSelectUnavailable : textSelect;
				if (!text.trim().isEmpty()) {
					item = ItemUtils.addToLore(item.clone(), CollectionUtils.asList("§r", text));
				}
				// A slot that doesn't parse becomes -1 and is passed on to GUIItem as is.
				int slot = divergence.getSlot().parse(quest).orElse(-1);
				// A click fires a PlayerDivergeQuestGUIEvent for the clicker, which match and
				// performEffectsAndAlterProgression then handle.
				selectGUI.setRegularItem(new GUIItem("choice_" + divergenceId, slot, item, call -> Bukkit.getPluginManager().callEvent(new PlayerDivergeQuestGUIEvent(call.getClicker(), quest, branch, objectElement, divergence))));
				if (cantSelectGUI != null) {
					// The same id and slot, but with no click action, and the can't-select text is
					// added after any lore already added, so one item can show the select text
					// followed by the can't-select text.
					cantSelectGUI.setRegularItem(new GUIItem("choice_" + divergenceId, slot, ItemUtils.addToLore(item.clone(), CollectionUtils.asList("§r", textCantSelect))));
				}
			});
			// register
			guiCache.put(progression, guis = Pair.of(selectGUI, cantSelectGUI));
		}
		// open
		for (Player p : quest.getOnlinePlayers()) {
			(objectElement.actorMatch(p.getUniqueId(), quest) ? guis.getA() : guis.getB()).openFor(p, null);
		}
		// The open time is stored per quest in epoch milliseconds; getLastOpenedGUI returns 0 for
		// a quest never opened here.
		lastOpenedGUI.put(quest, System.currentTimeMillis());
	}

	/**
	 * Adds the matches in the current followed path (branch and object ids compared ignoring case,
	 * divergence id compared exactly with the extra data) to the leader's cached history entries
	 * of the same model containing that path. Example: one pick now plus two past runs gives 3.
	 */
	public int countCompletions(AbstractElementQuestObject objectElement, ElementDivergenceGUI divergence, Branch branch, Quest quest) {
		return (int) ((long) quest.getPath().getFollowedPath().streamResult(s -> s.filter(data -> data.getBranchId().equalsIgnoreCase(branch.getBranchId()) && data.getObjectId().equalsIgnoreCase(objectElement.getId()) && divergence.getId().equals(data.getExtraData())).count())
				+ UserQC.cachedOrNull(quest.getLeader()).getQuestHistory().getElements(quest.getModelId(), null, -1L).stream().filter(h -> h.containsFollowedPath(branch.getBranchId(), objectElement.getId(), divergence.getId())).count());
	}

	/**
	 * Weak keys let Quest objects no longer referenced elsewhere drop out of the map, and
	 * transient keeps it out of Java serialization.
	 */
	private transient WeakHashMap<Quest, Long> lastOpenedGUI = new WeakHashMap<>(1);

	public long getLastOpenedGUI(Quest quest) {
		return lastOpenedGUI.getOrDefault(quest, 0L);
	}

}
