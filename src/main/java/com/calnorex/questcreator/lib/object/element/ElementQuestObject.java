/*
 * Holds the configurable settings of a quest object as child elements, each registered in the
 * constructor under a config key with its own default and editor description. Other code reads the
 * settings through the getters, some of which implement abstract ones from the superclass. The
 * name helpers choose between a long and a short name, falling back to the other when the
 * preferred one is absent. The GPS element exists only when the GPS integration was active at
 * construction, and the branch lists and journal entry exist only under an enclosing model, so
 * their getters can return null. The instant-effect hooks send the start notification before and
 * the complete notification after.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementChancePercentage;
import com.calnorex.gcore.lib.element.type.basic.ElementParticleScript;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.integration.gps.object.ElementObjectGPS;
import com.calnorex.questcreator.lib.actor.ElementActorRestriction;
import com.calnorex.questcreator.lib.branch.element.ElementBranchReferenceList;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;
import com.calnorex.questcreator.lib.element.container.ElementJournalEntry;
import com.calnorex.questcreator.lib.goto_.ElementGoto;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.time.ElementTimeLimitGoto;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * Every field is final and set exactly once in the constructor, so the set of child elements is
 * fixed for the life of the object; adding a setting means adding both a field and an add call
 * there.
 */
public class ElementQuestObject extends AbstractElementQuestObject {

	private final ElementString nameLong;
	private final ElementString nameShort;
	private final ElementString objectiveDetail;
	private final ElementStringList objectiveDetailVerbose;
	private final ElementBoolean forceDisplayDetail;
	private final ElementNotifyQC startNotify;
	private final ElementNotifyQC completeNotify;
	private final ElementParticleScript completeNotifyParticleScript;
	private final ElementNotifyQC progressNotify;
	private final ElementNotifyQC updateNotify;
	private final ElementParticleScript updateNotifyParticleScript;
	private final ElementPosition updateNotifyParticleScriptPosition;
	private final ElementDuration updateNotifyDelay;
	private final ElementDuration startDelay;
	private final ElementTimeLimitGoto timeLimit;
	private final ElementChancePercentage executionChance;
	private final ElementGoto executionChanceFailGoto;
	private final ElementCheckpoint checkpoint;
	private final ElementBoolean hideChat;
	private final ElementBoolean hidePlayers;
	private final ElementBoolean addToHistory;
	private final ElementChancePercentage progressChance;
	private final ElementGoto progressChanceFailGoto;
	private final ElementActorRestriction progressActorRestriction;
	private final ElementObjectGPS gps;
	private final ElementGoto goto_;
	private final ElementBranchReferenceList gotoStartBranches, gotoStartIndividualBranches, gotoStopBranches;
	private final ElementJournalEntry completeJournalEntry;
	/**
	 * Nearest enclosing ElementModel, or null when this object is not nested under one; it decides
	 * whether the four model-dependent children are created at all.
	 */
	private final ElementModel parentModel;

	public ElementQuestObject(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// Resolved before any child is added because the branch-reference lists further down
		// receive it as an argument and are skipped entirely when it is null.
		this.parentModel = getSuperElementAsOrNull(ElementModel.class);
		this.nameLong = addString("name_long", Need.optional(), TextEditorQC.descriptionQuestObjectNameLong);
		this.nameShort = addString("name_short", Need.optional(), TextEditorQC.descriptionQuestObjectNameShort);
		this.objectiveDetail = addString("objective_detail", Need.optional(), TextEditorQC.descriptionQuestObjectObjectiveDetail); 
		this.objectiveDetailVerbose = addStringList("objective_detail_verbose", Need.optional(), TextEditorQC.descriptionQuestObjectObjectiveDetailVerbose); 
		this.forceDisplayDetail = addBoolean("force_display_detail", Need.optional(false), TextEditorQC.descriptionQuestObjectForceDisplayDetail);
		this.startNotify = add(new ElementNotifyQC(this, "start_notify", Need.optional(), TextEditorQC.descriptionQuestObjectStartNotify));
		this.completeNotify = add(new ElementNotifyQC(this, "complete_notify", Need.optional(), TextEditorQC.descriptionQuestObjectCompleteNotify));
		this.completeNotifyParticleScript = add(new ElementParticleScript(this, "complete_notify_particle_script", Need.optional(), TextEditorQC.descriptionQuestObjectCompleteNotifyParticleScript));
		this.progressNotify = add(new ElementNotifyQC(this, "progress_notify", Need.optional(), TextEditorQC.descriptionQuestObjectProgressNotify));
		this.updateNotify = add(new ElementNotifyQC(this, "update_notify", Need.optional(), TextEditorQC.descriptionQuestObjectUpdateNotify));
		this.updateNotifyParticleScript = add(new ElementParticleScript(this, "update_notify_particle_script", Need.optional(), TextEditorQC.descriptionQuestObjectUpdateNotifyParticleScript));
		this.updateNotifyParticleScriptPosition = add(new ElementPosition(this, "update_notify_particle_script_position", Need.optional(), TextEditorQC.descriptionQuestObjectUpdateNotifyParticleScriptPosition));
		// Defaults to 30 minutes when the config leaves the key out.
		this.updateNotifyDelay = addDuration("update_notify_delay", Need.optional(), 30, TimeUnit.MINUTE, TextEditorQC.descriptionQuestObjectUpdateNotifyDelay);
		// Unlike the update delay, no default amount or unit is passed, so an absent start delay
		// carries no value.
		this.startDelay = addDuration("start_delay", Need.optional(), null, null, TextEditorQC.descriptionQuestObjectWaitTime);
		this.timeLimit = add(new ElementTimeLimitGoto(this, "time_limit", Need.optional(), TextEditorQC.descriptionQuestObjectTimeLimit));
		// Defaults to 100 percent, so without this key the object executes every time and the fail
		// goto below is not reached by chance.
		this.executionChance = addChancePercentage("execution_chance", Need.optional(100d), TextEditorQC.descriptionQuestObjectExecutionChance);
		this.executionChanceFailGoto = add(new ElementGoto(this, "execution_chance_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectExecutionChanceFailGoto));
		this.checkpoint = add(new ElementCheckpoint(this, "checkpoint", Need.optional(), TextEditorQC.descriptionQuestObjectCheckpoint));
		this.hideChat = addBoolean("hide_chat", Need.optional(false), TextEditorQC.descriptionQuestObjectHideChat);
		this.hidePlayers = addBoolean("hide_players", Need.optional(false), TextEditorQC.descriptionQuestObjectHidePlayers);
		// Defaults to true, the only boolean here whose default is not false.
		this.addToHistory = addBoolean("add_to_history", Need.optional(true), TextEditorQC.descriptionQuestObjectAddToHistory);
		this.progressChance = addChancePercentage("progress_chance", Need.optional(100d), TextEditorQC.descriptionQuestObjectProgressChance);
		this.progressChanceFailGoto = add(new ElementGoto(this, "progress_chance_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectProgressChanceFailGoto));
		this.progressActorRestriction = add(new ElementActorRestriction(this, "progress_actor_restriction", Need.optional(), TextEditorQC.descriptionQuestObjectProgressActorRestriction));
		// The integration is checked once at construction; if GPS is activated later, this object
		// still has no GPS element and getGPS keeps returning null.
		this.gps = !QuestCreator.inst().getIntegration("GPS").isActivated() ? null : add(new ElementObjectGPS(this, "gps", Need.optional(), TextEditorQC.descriptionQuestObjectGPS));
		// Defaults to a goto of type NONE rather than to no value, so getGoto always has a value
		// to read even when the key is absent.
		this.goto_ = add(new ElementGoto(this, "goto", Need.optional(new Goto(GotoType.NONE)), TextEditorQC.descriptionQuestObjectGoto));
		// These three branch lists and the journal entry below share the same condition: without a
		// parent model they are never added and stay null.
		this.gotoStartBranches = parentModel == null ? null : add(new ElementBranchReferenceList(this, parentModel, "goto_start_branches", Need.optional(), TextEditorQC.descriptionQuestObjectGotoStartBranches));
		this.gotoStartIndividualBranches = parentModel == null ? null : add(new ElementBranchReferenceList(this, parentModel, "goto_start_individual_branches", Need.optional(), TextEditorQC.descriptionQuestObjectGotoStartIndividualBranches));
		this.gotoStopBranches = parentModel == null ? null : add(new ElementBranchReferenceList(this, parentModel, "goto_stop_branches", Need.optional(), TextEditorQC.descriptionQuestObjectGotoStopBranches));
		this.completeJournalEntry = parentModel == null ? null : add(new ElementJournalEntry(this, "complete_journal_entry", Need.optional(), TextEditorQC.descriptionQuestObjectJournalEntry));
	}

	public final ElementString getObjectiveDetail() {
		return objectiveDetail;
	}

	public final ElementStringList getObjectiveDetailVerbose() {
		return objectiveDetailVerbose;
	}

	public ElementBoolean getForceDisplayDetail() {
		return forceDisplayDetail;
	}

	/**
	 * The preferred name is parsed first and the other is the fallback. For example, with canLong
	 * true and only name_short set, the long parse is empty and the short one is returned; with
	 * canLong false the order is reversed. Both names are parsed on every call, because the
	 * argument to orElseOptional is evaluated before the call.
	 */
	public final Optional<String> parseName(boolean canLong, Replacer r) {
		return canLong ? nameLong.parse(r).orElseOptional(nameShort.parse(r)) : nameShort.parse(r).orElseOptional(nameLong.parse(r));
	}

	/**
	 * A short name always counts, but a long name counts only when canLong is true. So with only
	 * name_long set, this returns false for canLong false even though parseName(false, r) would
	 * fall back to the long name.
	 */
	public final boolean hasName(boolean canLong) {
		return nameShort.readContains() || (canLong && nameLong.readContains());
	}

	@Override
	public final ElementNotifyQC getStartNotify() {
		return startNotify;
	}

	@Override
	public final ElementNotifyQC getCompleteNotify() {
		return completeNotify;
	}

	public final ElementParticleScript getCompleteNotifyParticleScript() {
		return completeNotifyParticleScript;
	}

	public final ElementNotifyQC getProgressNotify() {
		return progressNotify;
	}

	public final ElementNotifyQC getUpdateNotify() {
		return updateNotify;
	}

	public final ElementParticleScript getUpdateNotifyParticleScript() {
		return updateNotifyParticleScript;
	}

	public ElementPosition getUpdateNotifyParticleScriptPosition() {
		return updateNotifyParticleScriptPosition;
	}

	public final ElementDuration getUpdateNotifyDelay() {
		return updateNotifyDelay;
	}

	@Override
	public final ElementDuration getStartDelay() {
		return startDelay;
	}

	@Override
	public final ElementTimeLimitGoto getTimeLimit() {
		return timeLimit;
	}

	@Override
	public final ElementChancePercentage getExecutionChance() {
		return executionChance;
	}

	@Override
	public final ElementGoto getExecutionChanceFailGoto() {
		return executionChanceFailGoto;
	}

	@Override
	public final ElementCheckpoint getCheckpoint() {
		return checkpoint;
	}

	public final ElementBoolean getHideChat() {
		return hideChat;
	}

	public final ElementBoolean getHidePlayers() {
		return hidePlayers;
	}

	@Override
	public ElementBoolean getAddToHistory() {
		return addToHistory;
	}

	@Override
	public final ElementChancePercentage getProgressChance() {
		return progressChance;
	}

	@Override
	public final ElementGoto getProgressChanceFailGoto() {
		return progressChanceFailGoto;
	}

	public final ElementActorRestriction getProgressActorRestriction() {
		return progressActorRestriction;
	}

	/**
	 * Returns null when the GPS integration was not activated at construction, so callers must
	 * check before use.
	 */
	public ElementObjectGPS getGPS() {
		return gps;
	}

	@Override
	public final ElementGoto getGoto() {
		return goto_;
	}

	/**
	 * Null whenever the object has no enclosing ElementModel, as are the other two branch lists
	 * and the journal entry below.
	 */
	public final ElementBranchReferenceList getGotoStartBranches() {
		return gotoStartBranches;
	}

	public final ElementBranchReferenceList getGotoStartIndividualBranches() {
		return gotoStartIndividualBranches;
	}

	public final ElementBranchReferenceList getGotoStopBranches() {
		return gotoStopBranches;
	}

	public final ElementJournalEntry getCompleteJournalEntry() {
		return completeJournalEntry;
	}

	/*
	 * Instant effects
	 */

	@Override
	protected void performInstantEffectsBefore(List<Player> players, Replacer r, AbstractElementModel owner, AbstractQuest quest, QuestEndType endType, ElementPool pool) {
		// Sends the start notification to every player in the list, filling placeholders through
		// r; the owner, quest, end type and pool parameters are not used here.
		startNotify.sendAll(players, r);
	}
	
	@Override
	protected void performInstantEffectsAfter(List<Player> players, Replacer r, AbstractElementModel owner, AbstractQuest quest, QuestEndType endType, ElementPool pool) {
		// Mirrors the before hook with the complete notification; the complete particle script is
		// not played here, it is only exposed through its getter.
		completeNotify.sendAll(players, r);
	}

}
