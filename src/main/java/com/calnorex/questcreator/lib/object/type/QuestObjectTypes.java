/*
 * Holds the full set of quest object types as public final instance fields, each built with an id
 * string and passed through the inherited register call as the field is initialized. Java runs
 * these initializers in declaration order right after super(QuestObjectType.class) returns, so the
 * order of register calls follows the order of the fields below. Some fields depend on Version
 * flags: those gated by ATLEAST_1_9 or ATLEAST_1_13 are built and registered only when the flag is
 * true, and the two achievement-award fields only when ATLEAST_1_15 is false; otherwise the field
 * stays null. defaultValue hands back NONE, and the static inst() reaches the instance held by
 * QuestCreator instead of building a new one.
 */
package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementTypes;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.object.type.player.TypePlayerAchievementAward;
import com.calnorex.questcreator.lib.object.type.player.TypePlayerChat;
import com.calnorex.questcreator.lib.object.type.player.TypePlayerConnect;
import com.calnorex.questcreator.lib.object.type.player.TypePlayerDisconnect;
import com.calnorex.questcreator.lib.object.type.player.TypePlayerRespawn;
import com.calnorex.questcreator.lib.object.type.player.TypePlayerWait;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlockFarm;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlockFrostWalk;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlocksBoneMeal;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlocksBreak;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlocksIgnite;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlocksInteract;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlocksPlace;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerBlocksStrip;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerMakePaths;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerSpawnerPlace;
import com.calnorex.questcreator.lib.object.type.player.block.TypePlayerTreeGrow;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesBreed;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesCatch;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesDamage;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesDeathNearby;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesDismount;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesGetDamaged;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesInteract;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesKill;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesMount;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesShear;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesSpawn;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerEntitiesTame;
import com.calnorex.questcreator.lib.object.type.player.entity.TypePlayerTurtlesBreed;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsAcquire;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsBrew;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsConsume;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsContainerPut;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsContainerTake;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsCraft;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsDrop;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsEnchant;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsFish;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsInteract;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsMelt;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsPickup;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsRepair;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsRequire;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsThrow;
import com.calnorex.questcreator.lib.object.type.player.item.TypePlayerItemsTrade;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerElytraFlyDistance;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerElytraLand;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerFallDistance;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerHorseJump;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerJump;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerMove;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerMoveByFootDistance;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerPosition;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerSprintDistance;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerSwimDistance;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerVehicleDistance;
import com.calnorex.questcreator.lib.object.type.player.move.TypePlayerWalkDistance;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerBedEnter;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerBedLeave;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerBucketFill;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerBurn;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerDie;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerGainHealth;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerGainXP;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerPortalEnter;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerPortalLeave;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerShootProjectile;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerSneak;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerTakeDamage;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerToggleSneak;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerVehicleEnter;
import com.calnorex.questcreator.lib.object.type.player.physical.TypePlayerVehicleLeave;
import com.calnorex.questcreator.lib.object.type.server.TypeServerAchievementAward;
import com.calnorex.questcreator.lib.object.type.server.TypeServerCameraModeToggle;
import com.calnorex.questcreator.lib.object.type.server.TypeServerCommandsPerform;
import com.calnorex.questcreator.lib.object.type.server.actions.TypeServerActions;
import com.calnorex.questcreator.lib.object.type.server.entity.TypeServerEntitiesDamage;
import com.calnorex.questcreator.lib.object.type.server.entity.TypeServerEntitiesKill;
import com.calnorex.questcreator.lib.object.type.server.entity.TypeServerEntitiesKillLinked;
import com.calnorex.questcreator.lib.object.type.server.entity.TypeServerEntitiesSpawn;
import com.calnorex.questcreator.lib.object.type.server.entity.TypeServerEntitiesTeleport;
import com.calnorex.questcreator.lib.object.type.server.item.TypeServerItemsClear;
import com.calnorex.questcreator.lib.object.type.server.item.TypeServerItemsDrop;
import com.calnorex.questcreator.lib.object.type.server.item.TypeServerItemsGive;
import com.calnorex.questcreator.lib.object.type.server.item.TypeServerItemsModify;
import com.calnorex.questcreator.lib.object.type.server.item.TypeServerItemsTake;
import com.calnorex.questcreator.lib.object.type.server.logic.TypeServerLogicModelVariable;
import com.calnorex.questcreator.lib.object.type.server.logic.TypeServerLogicMoney;
import com.calnorex.questcreator.lib.object.type.server.logic.TypeServerLogicPoints;
import com.calnorex.questcreator.lib.object.type.server.logic.TypeServerLogicServerVariable;
import com.calnorex.questcreator.lib.object.type.server.logic.TypeServerLogicVariable;
import com.calnorex.questcreator.lib.object.type.server.logic.TypeServerLogicXP;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerBlocksPlace;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerExplosionsCreate;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerFireworksLaunch;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerLightningStrike;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerPlayerDamage;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerPlayerEffectsGive;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerPlayerEffectsRemove;
import com.calnorex.questcreator.lib.object.type.server.physical.TypeServerPlayerTeleport;
import com.calnorex.questcreator.lib.object.type.special.TypeConditionsSwitch;
import com.calnorex.questcreator.lib.object.type.special.TypeGroup;
import com.calnorex.questcreator.lib.object.type.special.TypeLogicSwitch;
import com.calnorex.questcreator.lib.object.type.special.TypeNone;
import com.calnorex.questcreator.lib.object.type.special.TypeRandom;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.TypeDivergeChat;
import com.calnorex.questcreator.lib.object.type.special.diverge.gui.TypeDivergeGUI;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.TypeDivergeObjects;

/**
 * Declared final, so the field list here is the whole set for this class. The fields are instance
 * fields, not static, so every new QuestObjectTypes runs every ungated constructor and register
 * call again; inst() is the path that reuses the existing one.
 */
public final class QuestObjectTypes extends TypableElementTypes<QuestObjectType> {

	/**
	 * The constructor has no body of its own beyond the super call; all registration work happens
	 * in the field initializers, which Java runs after super returns and before this constructor
	 * finishes.
	 */
	public QuestObjectTypes() {
		// Passes the class literal of the same element type that appears as the generic argument,
		// so the superclass has QuestObjectType both statically and at runtime.
		super(QuestObjectType.class);
	}

	/**
	 * Static accessor for callers that have no reference at hand; it neither creates nor caches an
	 * instance, so its result is exactly whatever QuestCreator returns at the time of the call.
	 */
	public static QuestObjectTypes inst() {
		// Goes through QuestCreator.inst() first, so the result depends on that object already
		// holding its QuestObjectTypes when this runs.
		return QuestCreator.inst().getQuestObjectTypes();
	}

	/**
	 * Overrides the inherited default so that it points at the NONE field declared first below.
	 */
	@Override
	public QuestObjectType defaultValue() {
		// NONE is the first field initializer, so it is already assigned while every later
		// register call runs; before super(...) returns, though, no field of this class is
		// assigned yet, so a call made from inside the superclass constructor would see null here.
		return NONE;
	}

	// special
	public final TypeNone NONE = register(new TypeNone("NONE"));
	/**
	 * The special group follows NONE directly, so these types reach register before any player or
	 * server type; moving a field to another place changes the order in which register is called.
	 * Register hands back a value of the static type it was given, which is why each field keeps
	 * its concrete class instead of QuestObjectType.
	 */
	public final TypeGroup GROUP = register(new TypeGroup("GROUP"));
	public final TypeRandom RANDOM = register(new TypeRandom("RANDOM"));
	public final TypeConditionsSwitch CONDITIONS_SWITCH = register(new TypeConditionsSwitch("CONDITIONS_SWITCH"));
	public final TypeLogicSwitch LOGIC_SWITCH = register(new TypeLogicSwitch("LOGIC_SWITCH"));
	/**
	 * The DIVERGE_ types come from separate chat, gui and objects packages but are registered the
	 * same way as the others. Each id string passed to a constructor here equals its field name,
	 * as it does for every field in this class; nothing in this class checks that match, so a
	 * renamed field needs its string changed by hand.
	 */
	public final TypeDivergeChat DIVERGE_CHAT = register(new TypeDivergeChat("DIVERGE_CHAT"));
	public final TypeDivergeGUI DIVERGE_GUI = register(new TypeDivergeGUI("DIVERGE_GUI"));
	public final TypeDivergeObjects DIVERGE_OBJECTS = register(new TypeDivergeObjects("DIVERGE_OBJECTS"));

	// minecraft
	// player
	public final TypePlayerAchievementAward PLAYER_ACHIEVEMENT_AWARD = Version.ATLEAST_1_15 ? null : register(new TypePlayerAchievementAward("PLAYER_ACHIEVEMENT_AWARD"));
	/**
	 * PLAYER_ACHIEVEMENT_AWARD, just above, reverses the usual gating: the ternary returns null
	 * when Version.ATLEAST_1_15 is true and registers only when it is false. PLAYER_CHAT and the
	 * rest of this first player group are registered with no condition.
	 */
	public final TypePlayerChat PLAYER_CHAT = register(new TypePlayerChat("PLAYER_CHAT"));
	public final TypePlayerConnect PLAYER_CONNECT = register(new TypePlayerConnect("PLAYER_CONNECT"));
	public final TypePlayerDisconnect PLAYER_DISCONNECT = register(new TypePlayerDisconnect("PLAYER_DISCONNECT"));
	public final TypePlayerRespawn PLAYER_RESPAWN = register(new TypePlayerRespawn("PLAYER_RESPAWN"));
	public final TypePlayerWait PLAYER_WAIT = register(new TypePlayerWait("PLAYER_WAIT"));

	/**
	 * Block-related player types start here; most are unconditional, but two of them depend on a
	 * Version flag.
	 */
	public final TypePlayerBlockFarm PLAYER_BLOCK_FARM = register(new TypePlayerBlockFarm("PLAYER_BLOCK_FARM"));
	/**
	 * A ternary evaluates only the chosen branch, so when Version.ATLEAST_1_9 is false the
	 * TypePlayerBlockFrostWalk constructor is never run, register is never called for it, and the
	 * field stays null. Code that reads this field must allow for null.
	 */
	public final TypePlayerBlockFrostWalk PLAYER_BLOCK_FROST_WALK = Version.ATLEAST_1_9 ? register(new TypePlayerBlockFrostWalk("PLAYER_BLOCK_FROST_WALK")) : null;
	public final TypePlayerBlocksBreak PLAYER_BLOCKS_BREAK = register(new TypePlayerBlocksBreak("PLAYER_BLOCKS_BREAK"));
	public final TypePlayerBlocksBoneMeal PLAYER_BLOCKS_BONE_MEAL = register(new TypePlayerBlocksBoneMeal("PLAYER_BLOCKS_BONE_MEAL"));
	public final TypePlayerBlocksIgnite PLAYER_BLOCKS_IGNITE = register(new TypePlayerBlocksIgnite("PLAYER_BLOCKS_IGNITE"));
	public final TypePlayerBlocksInteract PLAYER_BLOCKS_INTERACT = register(new TypePlayerBlocksInteract("PLAYER_BLOCKS_INTERACT"));
	public final TypePlayerBlocksPlace PLAYER_BLOCKS_PLACE = register(new TypePlayerBlocksPlace("PLAYER_BLOCKS_PLACE"));
	/**
	 * Same pattern as above with Version.ATLEAST_1_13: with the flag false there is no
	 * TypePlayerBlocksStrip object, no register call, and a null field.
	 */
	public final TypePlayerBlocksStrip PLAYER_BLOCKS_STRIP = Version.ATLEAST_1_13 ? register(new TypePlayerBlocksStrip("PLAYER_BLOCKS_STRIP")) : null;
	public final TypePlayerMakePaths PLAYER_MAKE_PATHS = register(new TypePlayerMakePaths("PLAYER_MAKE_PATHS"));
	public final TypePlayerTreeGrow PLAYER_TREE_GROW = register(new TypePlayerTreeGrow("PLAYER_TREE_GROW"));
	public final TypePlayerSpawnerPlace PLAYER_SPAWNER_PLACE = register(new TypePlayerSpawnerPlace("PLAYER_SPAWNER_PLACE"));

	/**
	 * Within the entity group only PLAYER_ENTITIES_BREED is gated, on Version.ATLEAST_1_9; the
	 * remaining entity fields down to PLAYER_ENTITIES_TAME always reach register.
	 */
	public final TypePlayerEntitiesBreed PLAYER_ENTITIES_BREED = Version.ATLEAST_1_9 ? register(new TypePlayerEntitiesBreed("PLAYER_ENTITIES_BREED")) : null;
	public final TypePlayerEntitiesInteract PLAYER_ENTITIES_INTERACT = register(new TypePlayerEntitiesInteract("PLAYER_ENTITIES_INTERACT"));
	public final TypePlayerEntitiesCatch PLAYER_ENTITIES_CATCH = register(new TypePlayerEntitiesCatch("PLAYER_ENTITIES_CATCH"));
	public final TypePlayerEntitiesDamage PLAYER_ENTITIES_DAMAGE = register(new TypePlayerEntitiesDamage("PLAYER_ENTITIES_DAMAGE"));
	public final TypePlayerEntitiesDeathNearby PLAYER_ENTITIES_DEATH_NEARBY = register(new TypePlayerEntitiesDeathNearby("PLAYER_ENTITIES_DEATH_NEARBY"));
	public final TypePlayerEntitiesDismount PLAYER_ENTITIES_DISMOUNT = register(new TypePlayerEntitiesDismount("PLAYER_ENTITIES_DISMOUNT"));
	public final TypePlayerEntitiesGetDamaged PLAYER_ENTITIES_GET_DAMAGED = register(new TypePlayerEntitiesGetDamaged("PLAYER_ENTITIES_GET_DAMAGED"));
	public final TypePlayerEntitiesKill PLAYER_ENTITIES_KILL = register(new TypePlayerEntitiesKill("PLAYER_ENTITIES_KILL"));
	public final TypePlayerEntitiesMount PLAYER_ENTITIES_MOUNT = register(new TypePlayerEntitiesMount("PLAYER_ENTITIES_MOUNT"));
	public final TypePlayerEntitiesShear PLAYER_ENTITIES_SHEAR = register(new TypePlayerEntitiesShear("PLAYER_ENTITIES_SHEAR"));
	public final TypePlayerEntitiesSpawn PLAYER_ENTITIES_SPAWN = register(new TypePlayerEntitiesSpawn("PLAYER_ENTITIES_SPAWN"));
	public final TypePlayerEntitiesTame PLAYER_ENTITIES_TAME = register(new TypePlayerEntitiesTame("PLAYER_ENTITIES_TAME"));

	/**
	 * PLAYER_TURTLES_BREED is declared apart from the entity group and gated on
	 * Version.ATLEAST_1_13, so it can be null even when PLAYER_ENTITIES_BREED is set: with
	 * ATLEAST_1_9 true and ATLEAST_1_13 false, only the breed field is registered.
	 */
	public final TypePlayerTurtlesBreed PLAYER_TURTLES_BREED = Version.ATLEAST_1_13 ? register(new TypePlayerTurtlesBreed("PLAYER_TURTLES_BREED")) : null;

	/**
	 * Every item field from here through PLAYER_ITEMS_TRADE reaches register with no Version
	 * condition.
	 */
	public final TypePlayerItemsAcquire PLAYER_ITEMS_ACQUIRE = register(new TypePlayerItemsAcquire("PLAYER_ITEMS_ACQUIRE"));
	public final TypePlayerItemsBrew PLAYER_ITEMS_BREW = register(new TypePlayerItemsBrew("PLAYER_ITEMS_BREW"));
	public final TypePlayerItemsConsume PLAYER_ITEMS_CONSUME = register(new TypePlayerItemsConsume("PLAYER_ITEMS_CONSUME"));
	public final TypePlayerItemsContainerPut PLAYER_ITEMS_CONTAINER_PUT = register(new TypePlayerItemsContainerPut("PLAYER_ITEMS_CONTAINER_PUT"));
	public final TypePlayerItemsContainerTake PLAYER_ITEMS_CONTAINER_TAKE = register(new TypePlayerItemsContainerTake("PLAYER_ITEMS_CONTAINER_TAKE"));
	public final TypePlayerItemsCraft PLAYER_ITEMS_CRAFT = register(new TypePlayerItemsCraft("PLAYER_ITEMS_CRAFT"));
	public final TypePlayerItemsFish PLAYER_ITEMS_FISH = register(new TypePlayerItemsFish("PLAYER_ITEMS_FISH"));
	public final TypePlayerItemsInteract PLAYER_ITEMS_INTERACT = register(new TypePlayerItemsInteract("PLAYER_ITEMS_INTERACT"));
	public final TypePlayerItemsMelt PLAYER_ITEMS_MELT = register(new TypePlayerItemsMelt("PLAYER_ITEMS_MELT"));

	/**
	 * This second run of item fields follows the first without any gating, so register is still
	 * called once per field, in declaration order.
	 */
	public final TypePlayerItemsDrop PLAYER_ITEMS_DROP = register(new TypePlayerItemsDrop("PLAYER_ITEMS_DROP"));
	public final TypePlayerItemsEnchant PLAYER_ITEMS_ENCHANT = register(new TypePlayerItemsEnchant("PLAYER_ITEMS_ENCHANT"));
	public final TypePlayerItemsPickup PLAYER_ITEMS_PICKUP = register(new TypePlayerItemsPickup("PLAYER_ITEMS_PICKUP"));
	public final TypePlayerItemsRepair PLAYER_ITEMS_REPAIR = register(new TypePlayerItemsRepair("PLAYER_ITEMS_REPAIR"));
	public final TypePlayerItemsRequire PLAYER_ITEMS_REQUIRE = register(new TypePlayerItemsRequire("PLAYER_ITEMS_REQUIRE"));
	public final TypePlayerItemsThrow PLAYER_ITEMS_THROW = register(new TypePlayerItemsThrow("PLAYER_ITEMS_THROW"));
	public final TypePlayerItemsTrade PLAYER_ITEMS_TRADE = register(new TypePlayerItemsTrade("PLAYER_ITEMS_TRADE"));

	/**
	 * Both elytra fields depend on Version.ATLEAST_1_9 and are null together when it is false. The
	 * movement fields after them, from PLAYER_FALL_DISTANCE to PLAYER_WALK_DISTANCE, always reach
	 * register.
	 */
	public final TypePlayerElytraFlyDistance PLAYER_ELYTRA_FLY_DISTANCE = Version.ATLEAST_1_9 ? register(new TypePlayerElytraFlyDistance("PLAYER_ELYTRA_FLY_DISTANCE")) : null;
	public final TypePlayerElytraLand PLAYER_ELYTRA_LAND = Version.ATLEAST_1_9 ? register(new TypePlayerElytraLand("PLAYER_ELYTRA_LAND")) : null;
	/**
	 * From here on the movement group has no Version checks, so its registration order depends
	 * only on the field order.
	 */
	public final TypePlayerFallDistance PLAYER_FALL_DISTANCE = register(new TypePlayerFallDistance("PLAYER_FALL_DISTANCE"));
	public final TypePlayerHorseJump PLAYER_HORSE_JUMP = register(new TypePlayerHorseJump("PLAYER_HORSE_JUMP"));
	public final TypePlayerJump PLAYER_JUMP = register(new TypePlayerJump("PLAYER_JUMP"));
	public final TypePlayerMove PLAYER_MOVE = register(new TypePlayerMove("PLAYER_MOVE"));
	public final TypePlayerMoveByFootDistance PLAYER_MOVE_BY_FOOT_DISTANCE = register(new TypePlayerMoveByFootDistance("PLAYER_MOVE_BY_FOOT_DISTANCE"));
	public final TypePlayerPosition PLAYER_POSITION = register(new TypePlayerPosition("PLAYER_POSITION"));
	public final TypePlayerSprintDistance PLAYER_SPRINT_DISTANCE = register(new TypePlayerSprintDistance("PLAYER_SPRINT_DISTANCE"));
	public final TypePlayerSwimDistance PLAYER_SWIM_DISTANCE = register(new TypePlayerSwimDistance("PLAYER_SWIM_DISTANCE"));
	public final TypePlayerVehicleDistance PLAYER_VEHICLE_DISTANCE = register(new TypePlayerVehicleDistance("PLAYER_VEHICLE_DISTANCE"));
	public final TypePlayerWalkDistance PLAYER_WALK_DISTANCE = register(new TypePlayerWalkDistance("PLAYER_WALK_DISTANCE"));

	/**
	 * The physical group, from PLAYER_BED_ENTER through PLAYER_VEHICLE_LEAVE, has no Version
	 * checks, so each of these fields always reaches register.
	 */
	public final TypePlayerBedEnter PLAYER_BED_ENTER = register(new TypePlayerBedEnter("PLAYER_BED_ENTER"));
	public final TypePlayerBedLeave PLAYER_BED_LEAVE = register(new TypePlayerBedLeave("PLAYER_BED_LEAVE"));
	public final TypePlayerBucketFill PLAYER_BUCKET_FILL = register(new TypePlayerBucketFill("PLAYER_BUCKET_FILL"));
	public final TypePlayerBurn PLAYER_BURN = register(new TypePlayerBurn("PLAYER_BURN"));
	public final TypePlayerDie PLAYER_DIE = register(new TypePlayerDie("PLAYER_DIE"));
	public final TypePlayerGainHealth PLAYER_GAIN_HEALTH = register(new TypePlayerGainHealth("PLAYER_GAIN_HEALTH"));
	public final TypePlayerGainXP PLAYER_GAIN_XP = register(new TypePlayerGainXP("PLAYER_GAIN_XP"));
	public final TypePlayerPortalEnter PLAYER_PORTAL_ENTER = register(new TypePlayerPortalEnter("PLAYER_PORTAL_ENTER"));
	public final TypePlayerPortalLeave PLAYER_PORTAL_LEAVE = register(new TypePlayerPortalLeave("PLAYER_PORTAL_LEAVE"));
	public final TypePlayerShootProjectile PLAYER_SHOOT_PROJECTILE = register(new TypePlayerShootProjectile("PLAYER_SHOOT_PROJECTILE"));
	public final TypePlayerSneak PLAYER_SNEAK = register(new TypePlayerSneak("PLAYER_SNEAK"));
	public final TypePlayerTakeDamage PLAYER_TAKE_DAMAGE = register(new TypePlayerTakeDamage("PLAYER_TAKE_DAMAGE"));
	public final TypePlayerToggleSneak PLAYER_TOGGLE_SNEAK = register(new TypePlayerToggleSneak("PLAYER_TOGGLE_SNEAK"));
	public final TypePlayerVehicleEnter PLAYER_VEHICLE_ENTER = register(new TypePlayerVehicleEnter("PLAYER_VEHICLE_ENTER"));
	public final TypePlayerVehicleLeave PLAYER_VEHICLE_LEAVE = register(new TypePlayerVehicleLeave("PLAYER_VEHICLE_LEAVE"));

	// server
	public final TypeServerAchievementAward SERVER_ACHIEVEMENT_AWARD = Version.ATLEAST_1_15 ? null : register(new TypeServerAchievementAward("SERVER_ACHIEVEMENT_AWARD"));
	/**
	 * SERVER_ACHIEVEMENT_AWARD, just above, uses the same inverted ATLEAST_1_15 check as
	 * PLAYER_ACHIEVEMENT_AWARD, so on any given run the two are either both registered or both
	 * null. SERVER_ACTIONS and every server field after it down to the end of the class reach
	 * register with no condition.
	 */
	public final TypeServerActions SERVER_ACTIONS = register(new TypeServerActions("SERVER_ACTIONS"));
	public final TypeServerCameraModeToggle SERVER_CAMERA_MODE_TOGGLE = register(new TypeServerCameraModeToggle("SERVER_CAMERA_MODE_TOGGLE"));
	public final TypeServerCommandsPerform SERVER_COMMANDS_PERFORM = register(new TypeServerCommandsPerform("SERVER_COMMANDS_PERFORM"));

	/**
	 * The server entity types are registered after all player types and after the first server
	 * fields, because the initializers run in the order they are written.
	 */
	public final TypeServerEntitiesDamage SERVER_ENTITIES_DAMAGE = register(new TypeServerEntitiesDamage("SERVER_ENTITIES_DAMAGE"));
	public final TypeServerEntitiesKill SERVER_ENTITIES_KILL = register(new TypeServerEntitiesKill("SERVER_ENTITIES_KILL"));
	public final TypeServerEntitiesKillLinked SERVER_ENTITIES_KILL_LINKED = register(new TypeServerEntitiesKillLinked("SERVER_ENTITIES_KILL_LINKED"));
	public final TypeServerEntitiesSpawn SERVER_ENTITIES_SPAWN = register(new TypeServerEntitiesSpawn("SERVER_ENTITIES_SPAWN"));
	public final TypeServerEntitiesTeleport SERVER_ENTITIES_TELEPORT = register(new TypeServerEntitiesTeleport("SERVER_ENTITIES_TELEPORT"));

	/**
	 * The server item fields follow; they are registered with no condition and keep declaration
	 * order.
	 */
	public final TypeServerItemsClear SERVER_ITEMS_CLEAR = register(new TypeServerItemsClear("SERVER_ITEMS_CLEAR"));
	public final TypeServerItemsDrop SERVER_ITEMS_DROP = register(new TypeServerItemsDrop("SERVER_ITEMS_DROP"));
	public final TypeServerItemsGive SERVER_ITEMS_GIVE = register(new TypeServerItemsGive("SERVER_ITEMS_GIVE"));
	public final TypeServerItemsModify SERVER_ITEMS_MODIFY = register(new TypeServerItemsModify("SERVER_ITEMS_MODIFY"));
	public final TypeServerItemsTake SERVER_ITEMS_TAKE = register(new TypeServerItemsTake("SERVER_ITEMS_TAKE"));

	/**
	 * The block, explosion, firework, lightning and player-effect server types are grouped here
	 * only by position; none of them has a Version check.
	 */
	public final TypeServerBlocksPlace SERVER_BLOCKS_PLACE = register(new TypeServerBlocksPlace("SERVER_BLOCKS_PLACE"));
	public final TypeServerExplosionsCreate SERVER_EXPLOSIONS_CREATE = register(new TypeServerExplosionsCreate("SERVER_EXPLOSIONS_CREATE"));
	public final TypeServerFireworksLaunch SERVER_FIREWORKS_LAUNCH = register(new TypeServerFireworksLaunch("SERVER_FIREWORKS_LAUNCH"));
	public final TypeServerLightningStrike SERVER_LIGHTNING_STRIKE = register(new TypeServerLightningStrike("SERVER_LIGHTNING_STRIKE"));
	public final TypeServerPlayerDamage SERVER_PLAYER_DAMAGE = register(new TypeServerPlayerDamage("SERVER_PLAYER_DAMAGE"));
	public final TypeServerPlayerEffectsGive SERVER_PLAYER_EFFECTS_GIVE = register(new TypeServerPlayerEffectsGive("SERVER_PLAYER_EFFECTS_GIVE"));
	public final TypeServerPlayerEffectsRemove SERVER_PLAYER_EFFECTS_REMOVE = register(new TypeServerPlayerEffectsRemove("SERVER_PLAYER_EFFECTS_REMOVE"));
	public final TypeServerPlayerTeleport SERVER_PLAYER_TELEPORT = register(new TypeServerPlayerTeleport("SERVER_PLAYER_TELEPORT"));

	/**
	 * The three variable types (plain, model and server) are separate classes with separate id
	 * strings, so each is registered as its own entry.
	 */
	public final TypeServerLogicMoney SERVER_LOGIC_MONEY = register(new TypeServerLogicMoney("SERVER_LOGIC_MONEY"));
	public final TypeServerLogicPoints SERVER_LOGIC_POINTS = register(new TypeServerLogicPoints("SERVER_LOGIC_POINTS"));
	public final TypeServerLogicVariable SERVER_LOGIC_VARIABLE = register(new TypeServerLogicVariable("SERVER_LOGIC_VARIABLE"));
	public final TypeServerLogicModelVariable SERVER_LOGIC_MODEL_VARIABLE = register(new TypeServerLogicModelVariable("SERVER_LOGIC_MODEL_VARIABLE"));
	public final TypeServerLogicServerVariable SERVER_LOGIC_SERVER_VARIABLE = register(new TypeServerLogicServerVariable("SERVER_LOGIC_SERVER_VARIABLE"));
	/**
	 * SERVER_LOGIC_XP is the last initializer; once its register call returns, the constructor
	 * ends and every field not gated off holds the value register returned.
	 */
	public final TypeServerLogicXP SERVER_LOGIC_XP = register(new TypeServerLogicXP("SERVER_LOGIC_XP"));

}
