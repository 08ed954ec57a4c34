/*
 * Builds shared Serializer constants for quest-creator types once, when the class is initialized.
 * Registry types and config elements are bound through suppliers, so the registry or ConfigQC
 * collection is read only when the supplier is invoked, not during initialization. Point
 * categories and quest paths convert through a string form, and the linear serializers pair an
 * enum type with parameters and rebuild the object through its constructor.
 */
package com.calnorex.questcreator.lib.serialization;

import com.calnorex.gcore.lib.serialization.LinearSerializer;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.actor.ActorRestriction;
import com.calnorex.questcreator.lib.actor.ActorRestrictionType;
import com.calnorex.questcreator.lib.branch.BranchType;
import com.calnorex.questcreator.lib.branch.BranchTypes;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.ConditionTypes;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.type.QuestObjectType;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;
import com.calnorex.questcreator.lib.object.type.server.actions.ServerAction;
import com.calnorex.questcreator.lib.object.type.server.actions.ServerActionType;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.quest.QuestPathObject;
import com.calnorex.questcreator.lib.quest.QuestStatus;

public final class SerializerQC {

	// ------------------------------------------------------------
	//
	// Constants
	//
	// ------------------------------------------------------------

	public static final Serializer<ConditionType> CONDITION_TYPE = Serializer.ofTypable(ConditionType.class, () -> ConditionTypes.inst());
	public static final Serializer<QuestObjectType> QUEST_OBJECT_TYPE = Serializer.ofTypable(QuestObjectType.class, () -> QuestObjectTypes.inst());
	public static final Serializer<BranchType> BRANCH_TYPE = Serializer.ofTypable(BranchType.class, () -> BranchTypes.inst());
	public static final Serializer<ActivatorType> ACTIVATOR_TYPE = Serializer.ofTypable(ActivatorType.class, () -> ActivatorTypes.inst());
	/**
	 * Enum statuses need no registry, because the enum class alone defines the possible values.
	 */
	public static final Serializer<QuestStatus> QUEST_STATUS = Serializer.ofEnum(QuestStatus.class);

	/**
	 * The supplier is passed instead of ConfigQC.models itself, so the collection is read when the
	 * supplier is called and not when this constant is built.
	 */
	public static final Serializer<ElementModel> MODEL = Serializer.ofContainer(ElementModel.class, () -> ConfigQC.models);
	public static final Serializer<ElementActivator> ACTIVATOR = Serializer.ofContainer(ElementActivator.class, () -> ConfigQC.activators);
	public static final Serializer<ElementGroup> GROUP = Serializer.ofContainer(ElementGroup.class, () -> ConfigQC.groups);
	public static final Serializer<ElementGUIQC> GUI = Serializer.ofContainer(ElementGUIQC.class, () -> ConfigQC.guis);

	/**
	 * Writes the category id and reads it back as a key in ConfigQC.pointsCategories, so a round
	 * trip holds only while a category is registered under that same id at read time.
	 */
	public static final Serializer<PointsCategory> POINTS_CATEGORY = Serializer.of(PointsCategory.class, value -> value.getId(), string -> ConfigQC.pointsCategories.get(string));

	/**
	 * Relies on QuestPathObject.fromString accepting exactly what toString produces, so changing
	 * either side affects previously written values.
	 */
	public static final Serializer<QuestPathObject> QUEST_PATH_OBJECT = Serializer.of(QuestPathObject.class, value -> value.toString(), string -> QuestPathObject.fromString(string));

	/**
	 * The type part uses an enum serializer for ActorRestrictionType, and the lambda rebuilds the
	 * restriction from the decoded type and its parameters.
	 */
	public static final LinearSerializer<ActorRestrictionType, ActorRestriction> ACTOR_RESTRICTION = Serializer.ofLinear(Serializer.ofEnum(ActorRestrictionType.class), ActorRestriction.class, (type, params) -> new ActorRestriction(type, params));
	/**
	 * Same type-plus-parameters shape, with the generic arguments given explicitly instead of left
	 * to inference.
	 */
	public static final LinearSerializer<GotoType, Goto> GOTO = Serializer.<GotoType, Goto>ofLinear(Serializer.ofEnum(GotoType.class), Goto.class, (type, params) -> new Goto(type, params));
	public static final LinearSerializer<ServerActionType, ServerAction> SERVER_ACTION = Serializer.<ServerActionType, ServerAction>ofLinear(Serializer.ofEnum(ServerActionType.class), ServerAction.class, (type, params) -> new ServerAction(type, params));

	/**
	 * Has no body, but invoking a static method triggers class initialization, which builds every
	 * constant above.
	 */
	public static void init() {}

}
