package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementChancePercentage;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.lib.actor.ActorRestriction;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;
import com.calnorex.questcreator.lib.condition.element.ConditionsCheckResult;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.goto_.ElementGoto;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.type.QuestObjectType;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimer;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.time.ElementTimeLimitGoto;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Base for configurable quest objects: declares the settings each object type must supply and
 * resolves which players may act on it.
 */
public abstract class AbstractElementQuestObject extends TypableContainerElement<QuestObjectType> {

	// ----- constructors
	public AbstractElementQuestObject(Element parent, String id, Need need, Text editorDescription) {
		super(QuestObjectTypes.inst(), parent, id, need, editorDescription);
	}

	protected final ElementTypableElementType<QuestObjectType> addType() {
		return (ElementTypableElementType<QuestObjectType>) add(new ElementQuestObjectType(this, "type", TextEditorQC.descriptionQuestObjectType));
	}

	// ----- basic
	/** @return a delay to apply before this quest object starts */
	public abstract ElementDuration getStartDelay();

	/** @return a time limit before going to another step */
	public abstract ElementTimeLimitGoto getTimeLimit();

	// ----- restrict conditions
	/** @return a chance (percentage) to consider this object for progress or instant performance effects */
	public abstract ElementChancePercentage getExecutionChance();

	/** @return the goto of this object used when execution chance check failed */
	public abstract ElementGoto getExecutionChanceFailGoto();

	/** @return the checkpoint that will be updated on this object's progression */
	public abstract ElementCheckpoint getCheckpoint();

	/** @return a chance (percentage) to progress quest */
	public abstract ElementChancePercentage getProgressChance();

	/** @return the goto of this object used when progress chance check failed */
	public abstract ElementGoto getProgressChanceFailGoto();

	// ----- effects
	/** @return a goto object that will be processed after this object was marked as successfully completed */
	public abstract ElementGoto getGoto();

	/** @return a notification that is executed after the object start delay */
	public abstract ElementNotifyQC getStartNotify();

	/** @return a notification that is executed after the object is marked as completed for progress purpose */
	public abstract ElementNotifyQC getCompleteNotify();

	// ----- history
	/** @return whether to add this object to user history or not */
	public abstract ElementBoolean getAddToHistory();

	// ----- utils

	/** @param quest the quest
	 * @return a list of online players that can fulfill this object given its restricted actors */
	public final List<Player> getMatchingActorsOnline(AbstractQuest quest, Branch branch) {
		// A branch tied to one individual overrides actor restrictions; if that player is offline
		// this returns null, not an empty list.
		if (branch.getIndividual() != null) {
			Player player = Bukkit.getPlayer(branch.getIndividual());
			return player == null ? null : CollectionUtils.asList(player);
		}

		Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
		if (regularQuest != null) {
			// Assumes every object used by a regular quest is an ElementQuestObject; other
			// subclasses would fail this cast.
			ElementQuestObject regularObject = ((ElementQuestObject) this);
			ActorRestriction restriction = regularObject.getProgressActorRestriction().parse(quest).orNull();
			if (restriction != null) {
				return restriction.getMatchingOnline(regularQuest, branch, regularObject);
			}
		}
		// With no restriction, any player of the quest may act.
		return quest.getOnlinePlayers();
	}

	/** @param quest the quest
	 * @return a list of players that can fulfill this object given its restricted actors */
	public final List<UUID> getMatchingActors(AbstractQuest quest, Branch branch) {
		if (branch.getIndividual() != null) {
			return CollectionUtils.asList(branch.getIndividual());
		}

		Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
		if (regularQuest != null) {
			ElementQuestObject regularObject = ((ElementQuestObject) this);
			ActorRestriction restriction = regularObject.getProgressActorRestriction().parse(quest).orNull();
			if (restriction != null) {
				return restriction.getMatching(regularQuest, branch, regularObject);
			}
		}
		return quest.getPlayers();
	}

	/** @param player the player
	 * @return whether or not this player can fulfill this object given its restricted actors */
	public final boolean actorMatch(UUID player, AbstractQuest quest) {
		Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
		if (regularQuest != null) {
			ElementQuestObject regularObject = ((ElementQuestObject) this);
			ActorRestriction restriction = regularObject.getProgressActorRestriction().parse(quest).orNull();
			if (restriction != null) {
				return restriction.match(player, regularQuest);
			}
		}
		return true;
	}

	/** @param player the player
	 * @return whether or not this player can fulfill this object given its restricted actors */
	public final boolean actorMatch(UUID player, AbstractQuest quest, Branch branch) {
		if (branch.getIndividual() != null) {
			return branch.getIndividual().equals(player);
		}

		Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
		if (regularQuest != null) {
			ElementQuestObject regularObject = ((ElementQuestObject) this);
			ActorRestriction restriction = regularObject.getProgressActorRestriction().parse(quest).orNull();
			if (restriction != null) {
				return restriction.match(player, regularQuest, branch, regularObject);
			}
		}
		return true;
	}

	/** @param player the player
	 * @return whether or not this player can fulfill this object given its restricted actors */
	public final boolean actorMatch(UUID player, QuestHistoryElement element, Replacer replacer) {
		// The restriction is parsed with the replacer of a history entry, as no live quest is
		// available here.
		ElementQuestObject regularObject = ((ElementQuestObject) this);
		ActorRestriction restriction = regularObject.getProgressActorRestriction().parse(replacer).orNull();
		if (restriction != null) {
			return restriction.match(player, element);
		}
		return true;
	}

	// ----- instant effects
	public final void attemptToPerformInstantEffects(List<Player> players, Replacer replacer, AbstractElementModel model, AbstractQuest fromQuest, QuestHistoryElement fromHistory, QuestEndType endType, ElementPool pool) {
		QuestObjectTypeTimer timer = ObjectUtils.castOrNull(getType(), QuestObjectTypeTimer.class);
		// Only timer types can run instant effects; other types are logged as unsupported and do
		// nothing.
		if (timer == null) {
			LogUtils.log(LogType.OBJECT_INSTANT_EFFECTS_UNSUPPORTED, endType, this, fromQuest, model, pool);
		} else {
			// filter players
			final List<Player> filtered;
			if (fromQuest != null) {
				filtered = players.stream().filter(pl -> actorMatch(pl.getUniqueId(), fromQuest)).collect(Collectors.toList());
			} else if (fromHistory != null) {
				filtered = players.stream().filter(pl -> actorMatch(pl.getUniqueId(), fromHistory, replacer)).collect(Collectors.toList());
			} else {
				// With neither a quest nor a history entry, players are taken as given without
				// actor checks.
				filtered = players;
			}

			// An empty filtered list skips everything, which also keeps filtered.get(0) below from
			// failing.
			if (!filtered.isEmpty()) {
				// Runs on the thread the timer type asks for, so effects that touch the world can
				// be kept on the main thread.
				timer.progressionThread().toBukkitThread().operate(QuestCreator.inst(), () -> {
					try {
						// execute conditions
						ElementConditions progressConditions = (timer.allowProgressConditions() ? getElementAs("progress_conditions") : null);
						if (progressConditions != null) {
							// Without a quest the first player supplies placeholders for the whole
							// group.
							ConditionsCheckResult result = progressConditions.match(filtered, fromQuest, fromQuest != null ? fromQuest : Replacer.justPlayer(filtered.get(0)), false);
							if (!result.isValid()) {
								WorkerQC.inst().logSpam(fromQuest, null, null, () -> "> no match progress conditions for instant object " + getId() + " (" + getType() + ")");
								return;
							}
						}
						// execute instant effects
						performInstantEffectsBefore(filtered, replacer, model, fromQuest, endType, pool);
						timer.performInstantEffects(this, model, fromQuest, replacer, filtered);
						performInstantEffectsAfter(filtered, replacer, model, fromQuest, endType, pool);
					} catch (Throwable exception) {
						// Unsupported operations are logged as unsupported rather than as errors,
						// so types may throw it to opt out of instant effects.
						if (exception instanceof UnsupportedOperationException) {
							LogUtils.log(LogType.OBJECT_INSTANT_EFFECTS_UNSUPPORTED, endType, this, fromQuest, model, pool);
						} else {
							LogUtils.log(LogType.OBJECT_INSTANT_EFFECTS_EXCEPTION, endType, this, fromQuest, model, pool, exception);
						}
					}
				});
			}
		}
	}

	/**
	 * Hooks for subclasses; they run only after progress conditions pass, around the timer's own
	 * effects.
	 */
	protected void performInstantEffectsBefore(List<Player> players, Replacer replacer, AbstractElementModel model, AbstractQuest fromQuest, QuestEndType endType, ElementPool pool) {}

	protected void performInstantEffectsAfter(List<Player> players, Replacer replacer, AbstractElementModel model, AbstractQuest fromQuest, QuestEndType endType, ElementPool pool) {}

}
