/*
 * Declares a fixed set of text keys for the quest editor, one enum constant per editor label or
 * field description, each paired with its own TextElement through the TextEnumElement interface. A
 * key's id is the constant's own identifier, taken from name(), so the id and the Java name always
 * match and renaming a constant changes its id. Each constant creates its TextElement once, when
 * the enum class initializes, and getText returns that same object on every call, so all callers
 * share one text holder per key. The groups below exist only through declaration order and naming,
 * and no code here treats one group differently from another.
 */
package com.calnorex.questcreator;

import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.TextEnumElement;

/**
 * Only getId and getText are written here; the rest comes from the enum itself, such as values()
 * to walk every key in declaration order and valueOf to turn an id back into its constant, which
 * round-trips because getId returns name(): descriptionPoolAmount.getId() gives
 * "descriptionPoolAmount", and valueOf of that string gives the same constant back, while
 * valueOf("descriptionpoolamount") throws IllegalArgumentException because the match is
 * case-sensitive.
 */
public enum TextEditorQC implements TextEnumElement {
	
	// editor
	editorMainTitle,
	/**
	 * Editor section keys come in pairs, a Title and an IconName for each section, with
	 * editorMainTitle standing alone before them; each member of a pair is a separate constant and
	 * so a separate id.
	 */
	editorActivatorsTitle,
	editorActivatorsIconName,
	editorGlobalBranchesTitle,
	editorGlobalBranchesIconName,
	editorGlobalConditionsTitle,
	editorGlobalConditionsIconName,
	editorGlobalGUIItemsTitle,
	editorGlobalGUIItemsIconName,
	editorGlobalObjectsTitle,
	editorGlobalObjectsIconName,
	editorGlobalTimeFramesTitle,
	editorGlobalTimeFramesIconName,
	editorGlobalStatesTitle,
	editorGlobalStatesIconName,
	editorGlobalVariablesTitle,
	editorGlobalVariablesIconName,
	/**
	 * This key has no Title or IconName partner and breaks the pairing of the keys around it; its
	 * position affects only its ordinal, not its id.
	 */
	editorGlobalVariableElementLore,
	editorGroupsTitle,
	editorGroupsIconName,
	editorGUIsTitle,
	editorGUIsIconName,
	editorModelsTitle,
	editorModelsIconName,
	editorPoolsTitle,
	/**
	 * Ordinals follow declaration order from zero, so editorMainTitle is 0 and this constant is
	 * 25; inserting a new constant anywhere above would move this one to 26 and shift every later
	 * ordinal too, which matters to any code that stores ordinals instead of ids.
	 */
	editorPoolsIconName,
	
	// basic
	elementGlobalObject,
	
	/**
	 * Unlike most constants here, these keys do not begin with description; the prefix is part of
	 * the string getId returns, so it has to stay exactly as written for lookups by id to keep
	 * matching.
	 */
	elementBasicShopkeeperSelect,

	messageElementBasicImportShopkeeper,
	
	// models
	descriptionModelDisplayName,
	/**
	 * Model field keys follow the pattern descriptionModel plus the field name, so each model
	 * setting gets its own id.
	 */
	descriptionModelDescription,
	descriptionModelDescriptionPlaceholder,
	descriptionModelInformationMessage,
	descriptionModelStartNotify,
	descriptionModelProgressNotify,
	descriptionModelProgressNotifyScoreboard,
	descriptionModelDisplayPriority,
	descriptionModelDynmapMarker,
	descriptionModelAllStatusItem,
	descriptionModelStatusItems,
	descriptionModelPermissionStartRestriction,
	descriptionModelPermissionStartCommandRestriction,
	descriptionModelConditionsStartRestriction,
	descriptionModelWorldRestriction,
	descriptionModelCommandRestriction,
	descriptionModelCooldown,
	descriptionModelTimeLimit,
	descriptionModelTimeLimitFailGoto,
	descriptionModelSaving,
	descriptionModelCompletion,
	descriptionModelMaxConcurrentInstances,
	descriptionModelMaxConcurrentInstancesQueue,
	descriptionModelModelVariables,
	descriptionModelMinPlayers,
	descriptionModelMaxPlayers,
	descriptionModelMinActivePlayers,
	descriptionModelAllowLeaderStop,
	descriptionModelDisposeOnLeaderDisconnect,
	descriptionModelOnlyLeaderParsing,
	descriptionModelNotifyCoopPlayerLeave,
	descriptionModelActivators,
	descriptionModelActivatorsDialog,
	descriptionModelActivatorsDialogAutoStartConditions,
	descriptionModelActivatorsDialogReset,
	descriptionModelBranches,
	descriptionModelEndObjects,
	descriptionModelEndObjectsForOfflinePlayers,
	descriptionModelFunctionalAutoStart,

	/**
	 * Cooldown and completion settings use a descriptionQuest prefix rather than descriptionModel,
	 * and each prefix produces distinct ids even where the trailing words repeat, as with
	 * ApplyActorRestriction in both sets.
	 */
	descriptionQuestCooldownDuration,
	descriptionQuestCooldownEndTypes,
	descriptionQuestCooldownApplyActorRestriction,

	descriptionQuestCompletionMaxCompletions,
	descriptionQuestCompletionApplyActorRestriction,
	descriptionQuestCompletionNotify,
	descriptionQuestCompletionNotifyCoop,

	/**
	 * Dialog keys sit apart from the model activator keys above; both sets are ordinary constants,
	 * and only their names tie them to a topic.
	 */
	descriptionDialogAutoStartDistance,
	descriptionDialogResetDelay,
	descriptionDialogResetDistance,
	descriptionDialogResetNotify,
	descriptionDialogResetGoto,
	
	// objectives
	descriptionQuestObjectType,
	/**
	 * Objective keys share the descriptionQuestObject prefix; suffixes such as FailGoto,
	 * ErrorMessage or CancelEvent add a second key beside a base key, so ProgressChance and
	 * ProgressChanceFailGoto are two independent ids.
	 */
	descriptionQuestObjectNameLong,
	descriptionQuestObjectNameShort,
	descriptionQuestObjectObjectiveDetail,
	descriptionQuestObjectObjectiveDetailVerbose,
	descriptionQuestObjectForceDisplayDetail,
	descriptionQuestObjectStartNotify,
	descriptionQuestObjectCompleteNotify,
	descriptionQuestObjectCompleteNotifyParticleScript,
	descriptionQuestObjectProgressNotify,
	descriptionQuestObjectUpdateNotify,
	descriptionQuestObjectUpdateNotifyParticleScript,
	descriptionQuestObjectUpdateNotifyParticleScriptPosition,
	descriptionQuestObjectUpdateNotifyDelay,
	descriptionQuestObjectExecutionChance,
	descriptionQuestObjectExecutionChanceFailGoto,
	descriptionQuestObjectWaitTime,
	descriptionQuestObjectTimeLimit,
	descriptionQuestObjectCheckpoint,
	descriptionQuestObjectHideChat,
	descriptionQuestObjectHidePlayers,
	descriptionQuestObjectAddToHistory,
	descriptionQuestObjectProgressActorRestriction,
	descriptionQuestObjectProgressConditions,
	descriptionQuestObjectProgressConditionsFailGoto,
	descriptionQuestObjectProgressChance,
	descriptionQuestObjectProgressChanceFailGoto,
	descriptionQuestObjectPositionFailGoto,
	descriptionQuestObjectNoMatchFailGoto,
	descriptionQuestObjectWaitAfterMatchFail,
	descriptionQuestObjectGPS,
	descriptionQuestObjectGoto,
	descriptionQuestObjectGotoStartBranches,
	descriptionQuestObjectGotoStartIndividualBranches,
	descriptionQuestObjectGotoStopBranches,
	descriptionQuestObjectJournalEntry,
	descriptionQuestObjectJournalEntryTitle,
	descriptionQuestObjectJournalEntryDetail,
	descriptionQuestObjectJournalEntryEndTypes,
	descriptionQuestObjectPosition,
	descriptionQuestObjectPositionStay,
	descriptionQuestObjectPositionStayWarningDelay,
	descriptionQuestObjectPositionStayWarningNotify,
	descriptionQuestObjectPositionStayFailGoto,
	descriptionQuestObjectItemsNeeded,
	descriptionQuestObjectItemsNeededFailGoto,
	descriptionQuestObjectInitialProgression,
	descriptionQuestObjectItemsDynamicProgression,
	descriptionQuestObjectItemsDynamicProgressionPartId,
	descriptionQuestObjectItemsDynamicProgressionCurrent,
	descriptionQuestObjectItemsDynamicProgressionGoal,
	descriptionQuestObjectMatchFailCancelEvent,
	descriptionQuestObjectProgressChanceFailCancelEvent,
	descriptionQuestObjectProgressConditionsFailCancelEvent,
	descriptionQuestObjectProgressCancelEvent,
	
	/**
	 * Generic keys describe settings shared by several object types, in block, entity and item
	 * groups, each ending in a Goal key; the grouping is by name only.
	 */
	descriptionObjectTypeGenericGoal,
	
	descriptionObjectTypeGenericBlockObjectives,
	descriptionObjectTypeGenericBlockObjectiveTypes,
	descriptionObjectTypeGenericBlockObjectiveStates,
	descriptionObjectTypeGenericBlockObjectiveStatesRequiredCount,
	descriptionObjectTypeGenericBlockObjectiveGoal,
	
	descriptionObjectTypeGenericEntityObjectives,
	descriptionObjectTypeGenericEntityObjectiveTypes,
	descriptionObjectTypeGenericEntityObjectiveNames,
	descriptionObjectTypeGenericEntityObjectiveColors,
	descriptionObjectTypeGenericEntityObjectiveHorseColors,
	descriptionObjectTypeGenericEntityObjectiveHorseStyles,
	descriptionObjectTypeGenericEntityObjectiveGoal,
	descriptionObjectTypeGenericEntityAllowSpawnerEntities,
	descriptionObjectTypeGenericEntityAllowSpawnerEntitiesErrorMessage,
	
	descriptionObjectTypeGenericItemObjectives,
	descriptionObjectTypeGenericItemObjectiveItem,
	descriptionObjectTypeGenericItemObjectiveItems,
	descriptionObjectTypeGenericItemObjectiveCheck,
	descriptionObjectTypeGenericItemObjectiveGoal,
	descriptionObjectTypeGenericItemObjectiveTake,

	/**
	 * Keys for object types with a list of cases or choices pair a list key with per-element keys
	 * such as ElementConditions and ElementGoto.
	 */
	descriptionObjectTypeConditionsSwitchCases,
	descriptionObjectTypeConditionsSwitchElementConditions,
	descriptionObjectTypeConditionsSwitchElementGoto,

	descriptionObjectTypeDivergeChatChoices,
	descriptionObjectTypeDivergeChatRepeatDelay,
	
	descriptionObjectTypeDivergeGUIChoices,
	descriptionObjectTypeDivergeGUIReopenDelay,
	
	descriptionObjectTypeDivergeChoicesChoices,

	descriptionObjectTypeGroupObjects,
	descriptionObjectTypeGroupOrderedObjects,
	descriptionObjectTypeGroupRequiredObjects,

	descriptionObjectTypeRandomGotos,
	descriptionObjectTypeRandomGotosAvoidRepeatEndTypes,
	
	descriptionObjectTypeLogicSwitchCases,
	descriptionObjectTypeLogicSwitchElementGoto,
	
	/**
	 * Player object type keys are named descriptionObjectTypePlayer plus the object type and the
	 * setting, and AllowSame or AllowPlayerBlocks keys are each followed by a matching
	 * ErrorMessage key.
	 */
	descriptionObjectTypePlayerAchievementAwardAchievementType,
	descriptionObjectTypePlayerChatWhitelist,
	descriptionObjectTypePlayerChatBlacklist,
	descriptionObjectTypePlayerChatRegex,
	descriptionObjectTypePlayerChatMinLength,
	descriptionObjectTypePlayerChatMaxLength,
	descriptionObjectTypePlayerChatErrorMessage,
	descriptionObjectTypePlayerChatStoreInVariable,
	descriptionObjectTypePlayerWaitGoal,
	descriptionObjectTypePlayerBlocksBreakAllowPlayerBlocks,
	descriptionObjectTypePlayerBlocksBreakAllowPlayerBlocksErrorMessage,
	descriptionObjectTypePlayerBlocksIgniteAllowPlayerBlocks,
	descriptionObjectTypePlayerBlocksIgniteAllowPlayerBlocksErrorMessage,
	descriptionObjectTypePlayerBlocksInteractClickType,
	descriptionObjectTypePlayerBlocksInteractAllowPlayerBlocks,
	descriptionObjectTypePlayerBlocksInteractAllowPlayerBlocksErrorMessage,
	descriptionObjectTypePlayerBlocksInteractAllowSameBlocks,
	descriptionObjectTypePlayerBlocksInteractAllowSameBlocksErrorMessage,
	descriptionObjectTypePlayerBlocksStripAllowPlayerBlocks,
	descriptionObjectTypePlayerBlocksStripAllowPlayerBlocksErrorMessage,
	descriptionObjectTypePlayerSpawnerPlaceTypes,
	descriptionObjectTypePlayerTreeGrowTreeType,
	descriptionObjectTypePlayerEntitiesCatchAllowSameEntities,
	descriptionObjectTypePlayerEntitiesCatchAllowSameEntitiesErrorMessage,
	descriptionObjectTypePlayerEntitiesDamageAllowSameEntities,
	descriptionObjectTypePlayerEntitiesDamageAllowSameEntitiesErrorMessage,
	descriptionObjectTypePlayerEntitiesDeathNearbyMaxDistance,
	descriptionObjectTypePlayerEntitiesDismountAllowSameEntities,
	descriptionObjectTypePlayerEntitiesDismountAllowSameEntitiesErrorMessage,
	descriptionObjectTypePlayerEntitiesGetDamagedAllowSameEntities,
	descriptionObjectTypePlayerEntitiesGetDamagedAllowSameEntitiesErrorMessage,
	descriptionObjectTypePlayerEntitiesInteractAllowSameEntities,
	descriptionObjectTypePlayerEntitiesInteractAllowSameEntitiesErrorMessage,
	descriptionObjectTypePlayerEntitiesMountAllowSameEntities,
	descriptionObjectTypePlayerEntitiesMountAllowSameEntitiesErrorMessage,
	descriptionObjectTypePlayerItemsContainerPutInventoryTypes,
	descriptionObjectTypePlayerItemsContainerTakeInventoryTypes,
	descriptionObjectTypePlayerItemsTradeAllowSameVillagers,
	descriptionObjectTypePlayerItemsTradeAllowSameVillagersErrorMessage,
	descriptionObjectTypePlayerPositionMatchDisplayDistance,
	descriptionObjectTypePlayerVehicleDistanceVehicleType,
	descriptionObjectTypePlayerBucketFillBucketType,
	descriptionObjectTypePlayerBurnGoal,
	descriptionObjectTypePlayerGainHealthFinalHealth,
	descriptionObjectTypePlayerGainHealthRegainCauses,
	descriptionObjectTypePlayerGainXPFinalXP,
	descriptionObjectTypePlayerShootProjectileProjectileType,
	descriptionObjectTypePlayerSneakGoal,
	descriptionObjectTypePlayerTakeDamageCauses,
	descriptionObjectTypePlayerVehicleEnterVehicleType,
	descriptionObjectTypePlayerVehicleLeaveVehicleType,
	/**
	 * Server object type keys follow the same naming as the player keys, using
	 * descriptionObjectTypeServer; the modify keys split each item property into Set, Add and
	 * Remove variants, each with its own id.
	 */
	descriptionObjectTypeServerAchievementAwardAchievementType,
	descriptionObjectTypeServerActionsActions,
	descriptionObjectTypeServerActionsCompleteJournalEntryMessage,
	descriptionObjectTypeServerCameraModeToggleToggle,
	descriptionObjectTypeServerCommandsPerformCommands,
	descriptionObjectTypeServerCommandsPerformAsPlayer,
	descriptionObjectTypeServerItemsDropItems,
	descriptionObjectTypeServerItemsDropCount,
	descriptionObjectTypeServerItemsGiveItems,
	descriptionObjectTypeServerItemsGiveCount,
	descriptionObjectTypeServerItemsGiveLinkToQuest,
	descriptionObjectTypeServerItemsModifyItems,
	descriptionObjectTypeServerItemsModifyCount,
	descriptionObjectTypeServerItemsModifyUnlinkQuest,
	descriptionObjectTypeServerItemsModifyDurabilitySet,
	descriptionObjectTypeServerItemsModifyCustomModelDataSet,
	descriptionObjectTypeServerItemsModifyNameSet,
	descriptionObjectTypeServerItemsModifyNameRemove,
	descriptionObjectTypeServerItemsModifyLoreSet,
	descriptionObjectTypeServerItemsModifyLoreAdd,
	descriptionObjectTypeServerItemsModifyLoreRemove,
	descriptionObjectTypeServerItemsModifyEnchantmentsAdd,
	descriptionObjectTypeServerItemsModifyEnchantmentsRemove,
	descriptionObjectTypeServerItemsTakeItems,
	descriptionObjectTypeServerItemsTakeCount,
	descriptionObjectTypeServerEntitiesDamageEntitiesObjectives,
	descriptionObjectTypeServerEntitiesDamageDamage,
	descriptionObjectTypeServerEntitiesKillEntitiesObjectives,
	descriptionObjectTypeServerEntitiesSpawnEntitiesObjectives,
	descriptionObjectTypeServerEntitiesSpawnLinkToQuest,
	descriptionObjectTypeServerEntitiesTeleportEntitiesObjectives,
	descriptionObjectTypeServerEntitiesTeleportTeleportPosition,
	descriptionObjectTypeServerBlocksPlaceBlockType,
	descriptionObjectTypeServerBlocksPlaceBlockStates,
	descriptionObjectTypeServerExplosionsCreatePower,
	descriptionObjectTypeServerExplosionsCreateCount,
	descriptionObjectTypeServerFireworksLaunchEffects,
	descriptionObjectTypeServerFireworksLaunchCount,
	descriptionObjectTypeServerLightningStrikeDamage,
	descriptionObjectTypeServerLightningStrikeCount,
	descriptionObjectTypeServerPlayerDamageDamage,
	descriptionObjectTypeServerPlayerEffectsGiveEffects,
	descriptionObjectTypeServerPlayerEffectsGiveCount,
	descriptionObjectTypeServerPlayerEffectsRemoveEffects,
	descriptionObjectTypeServerPlayerEffectsRemoveCount,
	/**
	 * This key carries the Generic marker in the middle of the name rather than after ObjectType;
	 * it is still an ordinary constant whose id is exactly this identifier.
	 */
	descriptionObjectTypeGenericServerLogicValueFormula,
	descriptionObjectTypeServerLogicModelVariableVariable,
	descriptionObjectTypeServerLogicServerVariableVariable,
	descriptionObjectTypeServerLogicMoneyCurrency,
	descriptionObjectTypeServerLogicPointsCategory,
	descriptionObjectTypeServerLogicVariableVariable,
	
	// integrations
	descriptionIntegrationAdvancedMobArenaArena,
	/**
	 * Integration keys are named descriptionIntegration plus the integration name and the setting;
	 * declaring them creates nothing but the enum constant and its TextElement, so nothing here
	 * depends on those integrations being present.
	 */
	descriptionIntegrationAdvancedMobArenaWaveNumber,
	descriptionIntegrationBossObjectives,
	descriptionIntegrationBossObjectiveBosses,
	descriptionIntegrationBossObjectiveGoal,
	descriptionIntegrationBossSpawnLinkToQuest,
	descriptionIntegrationCitizensNPC,
	descriptionIntegrationCitizensNPCNames,
	descriptionIntegrationCitizensClickTypes,
	descriptionIntegrationCitizensNPCs,
	descriptionIntegrationCitizensDialogMessages,
	descriptionIntegrationCitizensDialogReset,
	/**
	 * This key uses the descriptionObjectType prefix while sitting among integration keys; where a
	 * constant sits changes only its ordinal, and its id comes from its name alone.
	 */
	descriptionObjectTypeCitizensDialogCompleteJournalEntryMessage,
	descriptionIntegrationCitizensNavigateWaitForCompletion,
	descriptionIntegrationCitizensNavigateWaitForPlayerRadius,
	descriptionIntegrationCitizensNavigateWaitForPlayerNotify,
	descriptionIntegrationCitizensNavigateWaitForPlayerNotifyDelay,
	descriptionIntegrationDenizenAction,
	descriptionIntegrationDreamFishObjectives,
	descriptionIntegrationDreamFishObjectiveFishes,
	descriptionIntegrationDreamFishObjectiveGoal,
	descriptionIntegrationDreamFishObjectiveTake,
	descriptionIntegrationDungeonsXLDungeon,
	descriptionIntegrationGPSObjectEnabled,
	descriptionIntegrationGPSObjectMode,
	descriptionIntegrationGPSObjectCustomPoint,
	descriptionIntegrationHeroesClass,
	descriptionIntegrationHeroesSkill,
	descriptionIntegrationHolographicHologram,
	descriptionIntegrationHolographicDisplaysLines,
	descriptionIntegrationHolographicDisplaysItem,
	descriptionIntegrationHolographicDisplaysExpiration,
	descriptionIntegrationJobsRebornJob,
	descriptionIntegrationMagicMob,
	descriptionIntegrationMagicSpell,
	descriptionIntegrationMagicWand,
	descriptionIntegrationMCMMOSkill,
	descriptionIntegrationMMOCoreSkill,
	descriptionIntegrationMMOCoreClass,
	descriptionIntegrationMMOCoreProfession,
	descriptionIntegrationMMOCoreExpSource,
	descriptionIntegrationMMOCorePlayerResource,
	descriptionIntegrationMMOCorePlayerAttribute,
	descriptionIntegrationMMOCoreCombatMode,
	descriptionIntegrationMythicMobsObjectives,
	descriptionIntegrationMythicMobsObjectiveMobs,
	descriptionIntegrationMythicMobsObjectiveFactions,
	descriptionIntegrationMythicMobsObjectiveLevelMin,
	descriptionIntegrationMythicMobsObjectiveLevelMax,
	descriptionIntegrationMythicMobsObjectiveGoal,
	descriptionIntegrationMythicMobsObjectiveDeathInRadius,
	descriptionIntegrationMythicMobsSpawnLinkToQuest,
	descriptionIntegrationMythicMobsSignal,
	descriptionIntegrationQuantumRPGClass,
	descriptionIntegrationQuantumRPGClassAttribute,
	descriptionIntegrationRacesOfThanaRace,
	descriptionIntegrationShopkeepersShopkeeper,
	descriptionIntegrationSkillAPIClass,
	descriptionIntegrationSkillAPISkill,
	descriptionIntegrationSuperiorSkyblockUpgrade,
	descriptionIntegrationSuperiorSkyblockMission,
	descriptionIntegrationTokenEnchantTokenType,
	descriptionIntegrationTokenEnchantEnchant,
	descriptionIntegrationTokenEnchantEnchantLevel,
	
	// divergences
	descriptionDivergenceChatText,
	/**
	 * Chat, GUI and objects divergence keys each end with Conditions and Goto keys, with Redo and
	 * Unavailable variants for chat text and GUI items.
	 */
	descriptionDivergenceChatRedoText,
	descriptionDivergenceChatUnavailableText,
	descriptionDivergenceChatMaxCompletions,
	descriptionDivergenceChatConditions,
	descriptionDivergenceChatGoto,
	
	descriptionDivergenceGUISlot,
	descriptionDivergenceGUIItem,
	descriptionDivergenceGUIRedoItem,
	descriptionDivergenceGUIUnavailableItem,
	descriptionDivergenceGUIMaxCompletions,
	descriptionDivergenceGUIConditions,
	descriptionDivergenceGUIGoto,
	
	descriptionDivergenceObjectsObject,
	descriptionDivergenceObjectsConditions,
	descriptionDivergenceObjectsGoto,
	
	// branches
	descriptionBranchType,
	/**
	 * Branch keys cover the branch's type, objects, start point and display name.
	 */
	descriptionBranchObjects,
	descriptionBranchStartsAt,
	descriptionBranchStartsDirectly,
	descriptionBranchDisplayName,
	
	// groups
	descriptionGroupQuests,
	/**
	 * Group keys cover the quests in a group, how many may run at once, their order, start
	 * conditions and rewards.
	 */
	descriptionGroupMaxConcurrent,
	descriptionGroupExecutionOrder,
	descriptionGroupConditionsStartRestriction,
	descriptionGroupRewards,
	
	// conditions
	descriptionConditionsConditions,
	/**
	 * Keys for condition lists come first, then keys for single conditions starting at
	 * descriptionConditionType; the two sets stay separate because their names differ, for example
	 * ConditionsErrorMessage and ConditionErrorMessage.
	 */
	descriptionConditionsMatchAmount,
	descriptionConditionsNoMatchAmount,
	descriptionConditionsAllPlayersMustMatchSame,
	descriptionConditionsErrorMessage,
	
	descriptionConditionType,
	descriptionConditionErrorMessage,
	descriptionConditionGameTimeStartTicks,
	descriptionConditionGameTimeEndTicks,
	descriptionConditionInventoryFreeForItemsItems,
	descriptionConditionItemsItems,
	descriptionConditionGenericLogicLogic,
	descriptionConditionGenericLogicLogicPlaceholder,
	descriptionConditionLogicMoneyCurrency,
	descriptionConditionPermissionPermission,
	descriptionConditionPositionPosition,
	descriptionConditionScoreboardTagTagName,
	descriptionConditionScoreboardTagMustHave,
	descriptionConditionLogicScoreboardValueObjectiveName,
	descriptionConditionLogicScoreboardValueScoreName,
	/**
	 * Day, week, month and year time keys come in Start and End pairs, one id for each bound.
	 */
	descriptionConditionDayTimeStart,
	descriptionConditionDayTimeEnd,
	descriptionConditionWeekTimeStart,
	descriptionConditionWeekTimeEnd,
	descriptionConditionMonthTimeStart,
	descriptionConditionMonthTimeEnd,
	descriptionConditionYearTimeStart,
	descriptionConditionYearTimeEnd,
	
	descriptionConditionActorRestriction,
	descriptionConditionMustTake,
	descriptionConditionGroupCompletedGroup,
	descriptionConditionGroupCompletedAmount,
	descriptionConditionQuestCompletedModel,
	descriptionConditionQuestCompletedEndTypes,
	descriptionConditionQuestCompletedInTime,
	descriptionConditionQuestCompletedAmount,
	descriptionConditionQuestPlayersAmount,
	descriptionConditionQuestPointsCategory,
	descriptionConditionQuestCompletedObjectQuest,
	descriptionConditionQuestCompletedObjectBranch,
	descriptionConditionQuestCompletedObjectObject,
	descriptionConditionQuestCompletedObjectCheckActive,
	descriptionConditionQuestCompletedObjectEndTypes,
	descriptionConditionQuestCompletedObjectInTime,
	descriptionConditionQuestCompletedObjectAmount,
	
	// pools
	descriptionPoolDisplayName,
	/**
	 * Pool keys start with settings for the pool itself, then per-quest and per-group settings,
	 * then rewards.
	 */
	descriptionPoolTimeFrames,
	descriptionPoolOrder,
	descriptionPoolAmount,
	descriptionPoolAmountTolerance,
	descriptionPoolQuests,
	descriptionPoolQuestsGroups,
	
	descriptionPoolQuestProcessConditions,
	/**
	 * The quest set and the quest group set mirror each other key for key, except that the group
	 * set also has descriptionPoolQuestGroupAmount, giving ten quest keys and eleven group keys.
	 */
	descriptionPoolQuestPreResetTokens,
	descriptionPoolQuestPreStop,
	descriptionPoolQuestPreResetHistory,
	descriptionPoolQuestSelectedResetTokens,
	descriptionPoolQuestSelectedStop,
	descriptionPoolQuestSelectedResetHistory,
	descriptionPoolQuestRefundTokenOnEndTypes,
	descriptionPoolQuestMinTokens,
	descriptionPoolQuestMaxTokens,
	
	descriptionPoolQuestGroupProcessConditions,
	descriptionPoolQuestGroupAmount,
	descriptionPoolQuestGroupPreResetTokens,
	descriptionPoolQuestGroupPreStop,
	descriptionPoolQuestGroupPreResetHistory,
	descriptionPoolQuestGroupSelectedResetTokens,
	descriptionPoolQuestGroupSelectedStop,
	descriptionPoolQuestGroupSelectedResetHistory,
	descriptionPoolQuestGroupRefundTokenOnEndTypes,
	descriptionPoolQuestGroupMinTokens,
	descriptionPoolQuestGroupMaxTokens,
	
	descriptionPoolRewards,

	/**
	 * Reward object keys bound a streak with MinStreak and MaxStreak, one id for each bound.
	 */
	descriptionRewardObjectObject,
	descriptionRewardObjectMinStreak,
	descriptionRewardObjectMaxStreak,
	
	// activators
	descriptionActivatorType,
	/**
	 * Activator keys cover particles, holograms, GUI options, click handling, entity matching and
	 * position timing.
	 */
	descriptionActivatorParticles,
	descriptionActivatorParticlesLocation,
	descriptionActivatorHolograms,
	descriptionActivatorHologramLocation,
	descriptionActivatorCustomGui,
	descriptionActivatorRequiredGuiQuests,
	descriptionActivatorInteractionClicks,
	descriptionActivatorSneakClickCancel,
	descriptionActivatorSendErrorsOnInteract,
	descriptionActivatorGuiShowStatus,
	descriptionActivatorGuiName,
	descriptionActivatorGuiType,
	descriptionActivatorPositionsInteract,
	descriptionActivatorEntitiesEntityTypes,
	descriptionActivatorEntitiesEntityNames,
	descriptionActivatorEntitiesEntityColors,
	descriptionActivatorAutoDelay,
	descriptionActivatorPosition,
	descriptionActivatorPositionDelay,
	
	// guis
	descriptionGuiShowStatus,
	/**
	 * GUI keys include one OverrideClickType key for each of info, start, coop start, stop and
	 * leave, and an IconOn and IconOff pair for toggle items.
	 */
	descriptionGuiOrderQuests,
	descriptionGuiOverrideClickTypeInfo,
	descriptionGuiOverrideClickTypeStart,
	descriptionGuiOverrideClickTypeStartCoop,
	descriptionGuiOverrideClickTypeStop,
	descriptionGuiOverrideClickTypeLeave,
	descriptionGuiItemCommands,
	descriptionGuiItemQuestsQuests,
	descriptionGuiItemQuestsMode,
	descriptionGuiItemGUIGUI,
	descriptionGuiItemGUIPointsRankingCategory,
	descriptionGuiItemPointsRankingCategory,
	descriptionGuiItemToggleSettingSetting,
	descriptionGuiItemToggleSettingIconOn,
	descriptionGuiItemToggleSettingIconOff,
	
	// checkpoint
	descriptionCheckpointSaveLocation,
	/**
	 * Checkpoint keys split into Save keys, for what a checkpoint stores, and Restore keys, for
	 * when and how it is applied.
	 */
	descriptionCheckpointSaveSpecificLocation,
	descriptionCheckpointSaveBranches,
	descriptionCheckpointSaveIndividualBranches,
	descriptionCheckpointSaveModelVariables,
	descriptionCheckpointSaveUserVariables,
	descriptionCheckpointRestoreOnRespawn,
	descriptionCheckpointRestoreOnConnect,
	descriptionCheckpointRestoreOnResume,
	descriptionCheckpointRestoreOnConditions,
	descriptionCheckpointRestoreOnIndividualConditions,
	descriptionCheckpointRestoreNotify,
	descriptionCheckpointRestoreObjects,
	
	// states
	descriptionStateDisplayName,
	/**
	 * Global state keys come before the quest state keys, which reuse PreStateObjects and
	 * PostStateObjects under the descriptionQuestState prefix, so the two sets never share an id.
	 */
	descriptionStateQuests,
	descriptionStateStopQuests,
	descriptionStateUserVariables,
	descriptionStatePosition,
	descriptionStatePreStateObjects,
	descriptionStatePostStateObjects,
	
	// quests states
	descriptionQuestStateBranches,
	descriptionQuestStateIndividualBranches,
	descriptionQuestStateModelVariables,
	descriptionQuestStatePreStateObjects,
	descriptionQuestStatePostStateObjects,
	
	/**
	 * The lone semicolon ends the constant list and must stay because fields and methods follow;
	 * the comma before it is allowed by Java.
	 */
	;
	
	/**
	 * Each constant gets its own TextElement, created once during enum class initialization,
	 * before any caller can reach the constant; nothing in the enum assigns the field again.
	 */
	private TextElement text = new TextElement();
	
	/**
	 * The annotation makes the compiler check this against TextEnumElement, so a change to the
	 * interface's signature shows up as a compile error here.
	 */
	@Override
	public String getId() {
		// name() returns the identifier exactly as declared, so ids are unique within the enum,
		// since Java rejects duplicate constant names, and they are case-sensitive.
		return name();
	}

	/**
	 * Returns the field itself, not a copy, so every call for the same constant yields the same
	 * TextElement, shared for as long as the enum is loaded.
	 */
	@Override
	public TextElement getText() {
		return text;
	}
	
}
