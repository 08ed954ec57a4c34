/*
 * Groups the settings applied when a quest instance completes: the maximum number of completions,
 * an actor restriction saying which participants the completion applies to, and notifications per
 * end type for solo and co-op play. The model exposes max_completions through this container.
 * editorCurrentValue builds the editor summary from the parsed values.
 */
package com.calnorex.questcreator.lib.model;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.actor.ActorRestriction;
import com.calnorex.questcreator.lib.actor.ActorRestrictionType;
import com.calnorex.questcreator.lib.actor.ElementActorRestriction;
import com.calnorex.questcreator.lib.element.map.ElementQuestEndTypeNotifyMap;
import com.calnorex.questcreator.lib.quest.QuestUserRole;

import java.util.ArrayList;
import java.util.List;

public class ElementQuestCompletion extends ContainerElement {

	public ElementQuestCompletion(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	/**
	 * Max completions defaults to 1 when absent.
	 */
	private ElementInteger maxCompletions = addInteger("max_completions", Need.optional(1), -1, TextEditorQC.descriptionQuestCompletionMaxCompletions);
	/**
	 * By default the completion applies only to users whose role is LEADER, given as a ROLE
	 * restriction listing that role's name.
	 */
	private ElementActorRestriction applyActorRestriction = add(new ElementActorRestriction(this, "apply_actor_restriction",
			Need.optional(new ActorRestriction(ActorRestrictionType.ROLE, CollectionUtils.asList(QuestUserRole.LEADER.name()))), TextEditorQC.descriptionQuestCompletionApplyActorRestriction));
	private ElementQuestEndTypeNotifyMap notify = add(new ElementQuestEndTypeNotifyMap(this, "notify", Need.optional(), TextEditorQC.descriptionQuestCompletionNotify));
	/**
	 * notify and notify_coop are separate maps, so solo and co-op endings can send different
	 * messages for the same end type.
	 */
	private ElementQuestEndTypeNotifyMap notifyCoop = add(new ElementQuestEndTypeNotifyMap(this, "notify_coop", Need.optional(), TextEditorQC.descriptionQuestCompletionNotifyCoop));

	// base
	public ElementInteger getMaxCompletions() {
		return maxCompletions;
	}

	public ElementActorRestriction getApplyActorRestriction() {
		return applyActorRestriction;
	}

	public ElementQuestEndTypeNotifyMap getNotify() {
		return notify;
	}

	public ElementQuestEndTypeNotifyMap getNotifyCoop() {
		return notifyCoop;
	}

	// ----------------------------------------------------------------------------------------------------
	// editor
	// ----------------------------------------------------------------------------------------------------

	@Override
	public Mat editorIconType() {
		return CommonMats.CLOCK;
	}

	@Override
	public List<String> editorCurrentValue() {
		List<String> desc = new ArrayList<>();
		// If the value does not parse, 1 is shown, which matches the Need default above.
		desc.add("max completions : " + maxCompletions.parseGeneric().orElse(1));
		// The restriction line is added only when the restriction parses, for example "only apply
		// for : ROLE LEADER" with the default.
		applyActorRestriction.parseGeneric().ifPresentDo(restriction -> {
			desc.add("only apply for : " + restriction.getType() + " " + StringUtils.toTextString(", ", restriction.getArguments()));
		});
		return desc.isEmpty() ? null : desc;
	}

}
