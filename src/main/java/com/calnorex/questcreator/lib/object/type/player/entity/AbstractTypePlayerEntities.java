/*
 * Base for quest objectives that progress on player events involving one entity, where each
 * subclass names the event method that returns that entity. The constructor hooks two handlers
 * onto the event. A pre-processor drops events without an entity and cancels those the player may
 * not interact with. A post-processor hands the entity of an unmatched event to entity activators.
 * Matching checks the configured goals and the spawner rule, then stores the matched objective per
 * event so progression can pull it later. match must therefore run before progressMatchingEntity
 * for the same event.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.activator.type.ActivatorTypeEntities;
import com.calnorex.questcreator.lib.element.container.ElementEntityObjective;
import com.calnorex.questcreator.lib.element.list.ElementEntityObjectiveList;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestUtils;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class AbstractTypePlayerEntities<T extends Event> extends QuestObjectTypeEvent<T> {

	// ----- fields
	private final String getEntityMethod;

	// ----- constructor
	public AbstractTypePlayerEntities(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, QuestObjectEvent<T> event, String getEntityMethod) {
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, event);
		this.getEntityMethod = getEntityMethod;
		// The pre-processor's return value decides whether the event goes on to matching; an event
		// whose entity cannot be resolved is dropped without being cancelled.
		this.getEvent().setPreProcessor((e, p) -> {
			Entity entity = getEntity(e);
			if (entity == null) {
				return false;
			} else if (!QuestUtils.canInteractWithPotentiallyLinkedEntity(entity, p)) {
				cancel(e);
				return false;
			} else {
				return true;
			}
		});
		// Only events that matched no objective reach the activator lookup; the last argument
		// passes whether the event can be cancelled.
		this.getEvent().setPostProcessor((e, p, matched) -> {
			if (!matched) {
				Entity entity = getEntity(e);
				Replacer r = Replacer.justPlayer(p);
				// The entity activator lookup runs only when an entity was resolved and the
				// instanceOfOne check of this class against activatorClasses passes.
				if (entity != null && ObjectUtils.instanceOfOne(getClass(), activatorClasses)) {
					for (ElementActivator activator : ConfigQC.activatorsByType.get(ActivatorTypes.inst().ENTITIES).values()) {
						// One entity activator with load errors cancels the event and ends the
						// whole lookup before later activators are tried.
						if (!activator.getLoadErrors().isEmpty()) {
							cancel(e);
							return;
						}
						ActivatorTypeEntities type = (ActivatorTypeEntities) activator.getType();
						if (type.match(activator, entity, r)) {
							// The click is LEFT_CLICK when instanceOfOne matches the Damage or
							// Kill class, otherwise RIGHT_CLICK.
							PhysicalClickType click = ObjectUtils.instanceOfOne(getClass(), TypePlayerEntitiesDamage.class, TypePlayerEntitiesKill.class) ? PhysicalClickType.LEFT_CLICK : PhysicalClickType.RIGHT_CLICK;
							// The first matching activator ends the lookup either way: the event
							// is cancelled only if its onClick returns true, and the interaction
							// check below is skipped.
							if (type.onClick(activator, click, p)) {
								cancel(e);
								return;
							}
							return;
						}
					}
				}
				// Reached when no activator applied or matched, so the event is cancelled if the
				// player may not interact with the entity.
				if (!QuestUtils.canInteractWithPotentiallyLinkedEntity(getEntity(e), p)) {
					cancel(e);
				}
			}
		}, getEvent().isCancellable());
	}

	/**
	 * Cancels only events that implement Cancellable; other events are left untouched.
	 */
	private static void cancel(Event e) {
		Cancellable cancellable = ObjectUtils.castOrNull(e, Cancellable.class);
		if (cancellable != null) {
			cancellable.setCancelled(true);
		}
	}

	/**
	 * Types whose unmatched events are offered to entity activators in the post-processor.
	 */
	private final List<Class<?>> activatorClasses = CollectionUtils.asList(TypePlayerEntitiesBreed.class, TypePlayerEntitiesDamage.class, TypePlayerEntitiesInteract.class, TypePlayerEntitiesShear.class, TypePlayerEntitiesTame.class);

	/**
	 * Resolves the event's entity by calling the method named in getEntityMethod through
	 * reflection, such as getCaught for fishing. Any throwable, including a missing method, yields
	 * null, which callers treat as no entity.
	 */
	private Entity getEntity(Event e) {
		try {
			return ReflectionObject.of(e).invokeMethod(getEntityMethod).orNull();
		} catch(Throwable ignored) {
			return null;
		}
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementEntityObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionObjectTypeGenericEntityObjectives));
		object.addBoolean("allow_spawner_entities", Need.optional(true), TextEditorQC.descriptionObjectTypeGenericEntityAllowSpawnerEntities);
		object.addText("allow_spawner_entities_error_message", Need.optional(), TextEditorQC.descriptionObjectTypeGenericEntityAllowSpawnerEntitiesErrorMessage);
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());

		ElementEntityObjectiveList entities = object.getElementAs("goals");
		// With no goals, a single default part of 1 and 1 is set. Otherwise each objective becomes
		// a part keyed by its id, and an initial progression or goal that does not parse falls
		// back to 0. For example, an objective with initial 2 and goal 10 becomes the part (2,
		// 10).
		if (entities.isEmpty()) {
			progression.setDefault(1d, 1d);
		} else {
			entities.values().forEach(entity -> progression.setPart(entity.getId(), entity.getInitialProgression().parse(quest).orElse(0d), entity.getGoal().parse(quest).orElse(0d)));
		}

		return progression;
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		// get input entity
		Entity eventEntity = getEntity(event);
		if (eventEntity == null) {
			return false;
		}

		// make sure it matches one of the desired entities
		ElementEntityObjectiveList entities = object.getElementAs("goals");
		// The first goal in list order that accepts the entity wins, so when goals overlap only
		// the earlier one progresses.
		ElementEntityObjective match = entities.values().stream().filter(ent -> ent.match(eventEntity, call)).findFirst().orElse(null);
		if (match == null) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching entity found for " + eventEntity.getType() + " (" + eventEntity.getCustomName() + ")");
			return false;
		}

		// make sure it can be progressed
		if (!object.directParseOrElse("allow_spawner_entities", call, false) && BoardLocalQC.inst().wasSpawnedBySpawner(eventEntity)) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> entity was spawned by spawner");
			object.<Text>directParseAndIfPresentDo("allow_spawner_entities_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		// Kept per event for progressMatchingEntity, which removes it again.
		matchingEntities.put(event, match);
		return true;
	}

	private RWWeakHashMap<T, ElementEntityObjective> matchingEntities = new RWWeakHashMap<>(1, 1f);

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, T event, Player eventPlayer) {
		// The event entity's location is the place the position need is checked against.
		return getEntity(event).getLocation();
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		// Default amount: each matched event alters the matched objective's part by 1.
		progressMatchingEntity(object, call, progression, event, eventPlayer, 1d);
	}

	/**
	 * Takes the objective that match stored for this event and alters its part by progressAmount.
	 * If none was stored, an error carrying a fresh stack trace is logged and nothing progresses.
	 */
	protected void progressMatchingEntity(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer, double progressAmount) {
		ElementEntityObjective matching = matchingEntities.remove(event);
		if (matching != null) {
			progression.alterPart(matching.getId(), progressAmount);
		} else {
			QuestCreator.inst().getMainLogger().error("Found null matching entity for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
