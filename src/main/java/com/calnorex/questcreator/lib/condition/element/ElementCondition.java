/*
 * Defines one configurable quest condition: a typed element whose ConditionType decides whether a
 * player passes and can optionally take what was checked. Both match and the take methods consult
 * the optional actor restriction only when the quest is a regular Quest. Players outside that
 * restriction pass without being tested, and nothing is taken from them. A failure can send the
 * condition's own error message to the player.
 */
package com.calnorex.questcreator.lib.condition.element;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.actor.ActorRestriction;
import com.calnorex.questcreator.lib.actor.ElementActorRestriction;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.ConditionTypes;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.Collection;

import org.bukkit.entity.Player;

public class ElementCondition extends TypableContainerElement<ConditionType> {

	/**
	 * Per-condition failure text, sent by doMatch and also gathered by ElementConditions when it
	 * builds error lists.
	 */
	private ElementText errorMessage = addText("error_message", Need.optional(), TextEditorQC.descriptionConditionErrorMessage);
	private ElementActorRestriction actorRestriction = add(new ElementActorRestriction(this, "actor_restriction", Need.optional(), TextEditorQC.descriptionConditionActorRestriction));
	/**
	 * Read back by the key must_take in the take methods; only a parsed true value makes the type
	 * take anything.
	 */
	private ElementBoolean takeAfterCompletion = addBoolean("must_take", Need.optional(false), TextEditorQC.descriptionConditionMustTake);

	public ElementCondition(Element parent, String id, Need need, Text editorDescription) {
		super(ConditionTypes.inst(), parent, id, need, editorDescription);
	}

	protected final ElementTypableElementType<ConditionType> addType() {
		return add(new ElementConditionType(this, "type", TextEditorQC.descriptionConditionType));
	}

	// ----------------------------------------
	// Getters
	// ----------------------------------------

	public ElementText getErrorMessage() {
		return errorMessage;
	}

	public ElementActorRestriction getActorRestriction() {
		return actorRestriction;
	}

	public ElementBoolean getTakeAfterCompletion() {
		return takeAfterCompletion;
	}

	// ----------------------------------------
	// Get
	// ----------------------------------------

	public boolean match(Player player, AbstractQuest fromQuest, Replacer replacer, boolean sendErrorMessage) {
		// Actor restrictions apply only to regular Quest instances; any other AbstractQuest goes
		// straight to the type check.
		Quest regularQuest = ObjectUtils.castOrNull(fromQuest, Quest.class);
		if (regularQuest == null) {
			return doMatch(player, fromQuest, replacer, sendErrorMessage);
		} else {
			// When a restriction is present, a player it does not match passes without the type
			// being tested. For example, a restriction that excludes this player makes the result
			// true even if the type would fail. With no restriction, the type decides.
			return parseElementAs("actor_restriction", ActorRestriction.class, replacer)
					.ifPresentMap(ere -> !ere.match(player.getUniqueId(), regularQuest) || doMatch(player, fromQuest, replacer, sendErrorMessage))
					.orElse(() -> doMatch(player, fromQuest, replacer, sendErrorMessage));
		}
	}

	private boolean doMatch(Player player, AbstractQuest fromQuest, Replacer replacer, boolean sendErrorMessage) {
		// ElementConditions always calls match with sendErrorMessage false, so in that case
		// messages are collected there instead of being sent here.
		boolean match = getType().match(this, player, fromQuest, replacer);
		if (!match && sendErrorMessage) {
			this.<Text>directParseAndIfPresentDo("error_message", replacer, errorMessage -> errorMessage.send(player));
		}
		return match;
	}

	public void takeIfNeededAndSupported(Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Nothing is taken unless must_take parses to true; the restriction then limits taking to
		// the players it matches, as in match.
		this.<Boolean>directParseAndIfPresentDo("must_take", replacer, mustTake -> {
			if (mustTake.booleanValue()) {
				Quest regularQuest = ObjectUtils.castOrNull(fromQuest, Quest.class);
				if (regularQuest == null) {
					getType().takeIfSupported(this, player, fromQuest, replacer);
				} else {
					this.<ActorRestriction>directParseAndIfPresentDo("actor_restriction", replacer, ere -> {
						if (ere.match(player.getUniqueId(), regularQuest)) {
							getType().takeIfSupported(this, player, fromQuest, replacer);
						}
					}).orDo(() -> getType().takeIfSupported(this, player, fromQuest, replacer));
				}
			}
		});
	}

	/**
	 * Same rules as the single-player overload, but must_take and the restriction are parsed once
	 * and then applied to each player separately.
	 */
	public void takeIfNeededAndSupported(Collection<? extends Player> players, AbstractQuest fromQuest, Replacer replacer) {
		this.<Boolean>directParseAndIfPresentDo("must_take", replacer, mustTake -> {
			if (mustTake.booleanValue()) {
				Quest regularQuest = ObjectUtils.castOrNull(fromQuest, Quest.class);
				if (regularQuest == null) {
					players.forEach(p -> getType().takeIfSupported(this, p, fromQuest, replacer));
				} else {
					this.<ActorRestriction>directParseAndIfPresentDo("actor_restriction", replacer, ere -> {
						players.forEach(p -> {
							if (ere.match(p.getUniqueId(), regularQuest)) {
								getType().takeIfSupported(this, p, fromQuest, replacer);
							}
						});
					}).orDo(() -> players.forEach(p -> getType().takeIfSupported(this, p, fromQuest, replacer)));
				}
			}
		});
	}

}
