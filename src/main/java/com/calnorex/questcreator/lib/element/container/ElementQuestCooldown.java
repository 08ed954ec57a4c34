/*
 * Decides whether a quest model is on cooldown for one user or for a group of players, using a
 * required duration, the end types that trigger it and an optional actor restriction. Both
 * mustWaitUntil variants parse the same three children with the same fallbacks. For each user they
 * look up the latest matching history entry and return its end time plus the duration. The editor
 * summary builds on the duration's own current value.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.actor.ActorRestriction;
import com.calnorex.questcreator.lib.actor.ElementActorRestriction;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.element.ElementQuestEndTypeList;

import java.util.List;

import org.bukkit.entity.Player;

public class ElementQuestCooldown extends ContainerElement {

	private ElementDuration duration;
	private ElementQuestEndTypeList endTypes;
	private ElementActorRestriction applyActorRestriction;

	public ElementQuestCooldown(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		duration = addDuration("duration", Need.required(), null, null, TextEditorQC.descriptionQuestCooldownDuration);
		// When unset, the end type list falls back to SUCCESS only, so by default only successful
		// runs start a cooldown.
		endTypes = add(new ElementQuestEndTypeList(this, "end_types", Need.optional(CollectionUtils.asList(QuestEndType.SUCCESS)), TextEditorQC.descriptionQuestCooldownEndTypes));
		applyActorRestriction = add(new ElementActorRestriction(this, "apply_actor_restriction", Need.optional(), TextEditorQC.descriptionQuestCooldownApplyActorRestriction));
	}

	public ElementDuration getDuration() {
		return duration;
	}

	public ElementQuestEndTypeList getEndTypes() {
		return endTypes;
	}

	public ElementActorRestriction getApplyActorRestriction() {
		return applyActorRestriction;
	}

	// for a single user
	// returns the millis until which the user must wait, or null if there is no cooldown to wait for
	public Long mustWaitUntil(ElementModel model, UserQC user, Replacer replacer) {
		if (!readContains()) { return null; }
		// A duration that does not parse becomes 0, and any value of 0 or less skips the lookup
		// and returns null, meaning no cooldown.
		long millis = getDuration().parse(replacer).orElse(0L);
		if (millis > 0) {
			// If the end type list does not parse, every QuestEndType value is accepted.
			List<QuestEndType> endTypes = getEndTypes().parse(replacer).orElse(CollectionUtils.asList(QuestEndType.values()));
			// A null restriction means every history entry that is found applies, whoever the
			// actor was.
			ActorRestriction actorRestriction = getApplyActorRestriction().parse(replacer).orNull();
			// The duration is passed along with the model id and end types, so the lookup is
			// bounded by the same cooldown length.
			QuestHistoryElement element = user.getQuestHistory().getLatestElement(model.getId(), endTypes, millis);
			if (element != null && (actorRestriction == null || actorRestriction.match(user.getUniqueId(), element))) {
				// The wait ends one duration after the entry ended. For example, an entry ended at
				// 1,000,000 ms with a 60,000 ms duration gives 1,060,000.
				return element.getEnded() + millis;
			}
		}
		return null;
	}

	// for a group of players : returns the first player who must wait and until when, or null
	public Pair<Player, Long> mustWaitUntil(ElementModel model, List<Player> players, Replacer replacer) {
		if (!readContains()) { return null; }
		long millis = getDuration().parse(replacer).orElse(0L);
		if (millis > 0) {
			List<QuestEndType> endTypes = getEndTypes().parse(replacer).orElse(CollectionUtils.asList(QuestEndType.values()));
			ActorRestriction actorRestriction = getApplyActorRestriction().parse(replacer).orNull();
			// Players are checked in list order, and the first one under cooldown is returned. The
			// others are not examined, so at most one player is reported.
			for (Player player : players) {
				QuestHistoryElement element = UserQC.cachedOrNull(player).getQuestHistory().getLatestElement(model.getId(), endTypes, millis);
				if (element != null && (actorRestriction == null || actorRestriction.match(player.getUniqueId(), element))) {
					return Pair.of(player, element.getEnded() + millis);
				}
			}
		}
		return null;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.CLOCK;
	}

	@Override
	public List<String> editorCurrentValue() {
		// Without a parsed duration the cooldown shows no summary, even if end types or a
		// restriction are set.
		if (!duration.parseGeneric().isPresent()) { return null; }
		// The end type and restriction lines are appended to the list that the duration's
		// editorCurrentValue returns.
		List<String> desc = duration.editorCurrentValue();
		endTypes.parseGeneric().ifPresentDo(endTypes -> desc.add("only give on " + StringUtils.toTextString(", ", endTypes)));
		applyActorRestriction.parseGeneric().ifPresentDo(restriction -> desc.add("only give to : " + restriction.getType() + " " + StringUtils.toTextString(", ", restriction.getArguments())));
		return desc.isEmpty() ? null : desc;
	}

}
