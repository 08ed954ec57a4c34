/*
 * Reads the plugin's main settings and keeps the results in public static fields that the rest of
 * the plugin reads directly. doLoad parses config.yml, default_variables.yml and
 * server_variables.yml, converts minutes, days and milliseconds into the units the tasks use,
 * creates fresh empty element containers, and then runs loadElements. loadElements runs at once on
 * a reload or when no integrated plugin is still disabled; otherwise it runs in a deferred sync
 * task. loadElements fires QCPreReloadElementsEvent, fills the containers in a fixed order, builds
 * the activator-by-type index and loads the SYSTEM GUIs. canHaveMaxConcurrentQuests checks a
 * player against the per-permission quest limits read here.
 */
package com.calnorex.questcreator;

import static com.calnorex.gcore.lib.collection.CollectionUtils.asList;
import static com.calnorex.gcore.lib.collection.CollectionUtils.asLowercaseList;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.GPluginConfig;
import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.collection.SortedHashMap;
import com.calnorex.gcore.lib.collection.SortedLowerCaseHashMap;
import com.calnorex.gcore.lib.compatibility.bossbar.BossbarColor;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.exception.ConfigError;
import com.calnorex.gcore.lib.gui.struct.ClickCall.ClickType;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.questcreator.api.QCPreReloadElementsEvent;
import com.calnorex.questcreator.data.user.BoardUsersQC;
import com.calnorex.questcreator.data.user.setting.ToggleSetting;
import com.calnorex.questcreator.lib.activator.ActivatorPhysicalStartConfirmGUIElement;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ActivatorsContainer;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.branch.element.GlobalBranches;
import com.calnorex.questcreator.lib.condition.element.GlobalConditions;
import com.calnorex.questcreator.lib.coop.CoopGUICoopElement;
import com.calnorex.questcreator.lib.coop.CoopGUILeaderElement;
import com.calnorex.questcreator.lib.functional.FunctionalModelsContainer;
import com.calnorex.questcreator.lib.group.GroupsContainer;
import com.calnorex.questcreator.lib.gui.RankingGUIElement;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.gui.element.GUIsContainer;
import com.calnorex.questcreator.lib.gui.element.item.GlobalGUIItems;
import com.calnorex.questcreator.lib.model.ModelsContainer;
import com.calnorex.questcreator.lib.object.element.GlobalQuestObjects;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.pool.PoolsContainer;
import com.calnorex.questcreator.lib.scoreboard.ScoreboardMode;
import com.calnorex.questcreator.lib.state.StatesContainer;
import com.calnorex.questcreator.lib.time.frame.GlobalTimeFrames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Every field is static and is reassigned on each doLoad, so one set of values is shared across
 * the plugin and replaced as a whole on each load.
 */
public class ConfigQC extends GPluginConfig {

	/**
	 * Parsed config.yml. doLoad sets it before reading anything else and returns it at the end.
	 */
	public static YMLConfiguration baseConfig;
	/**
	 * Command alias lists. Each is passed through asLowercaseList when read, so the stored aliases
	 * are lowercase whatever the file contains.
	 */
	public static List<String> commandsAliasesActionbar;
	public static List<String> commandsAliasesBossbar;
	public static List<String> commandsAliasesComplete;
	public static List<String> commandsAliasesCompletebranch;
	public static List<String> commandsAliasesCoop;
	public static List<String> commandsAliasesGoto;
	public static List<String> commandsAliasesGPS;
	public static List<String> commandsAliasesIncreaseProgress;
	public static List<String> commandsAliasesEdit;
	public static List<String> commandsAliasesJournal;
	public static List<String> commandsAliasesList;
	public static List<String> commandsAliasesLogspam;
	public static List<String> commandsAliasesMenu;
	public static List<String> commandsAliasesModelVariable;
	public static List<String> commandsAliasesPerformglobalbranch;
	public static List<String> commandsAliasesPerformglobalobject;
	public static List<String> commandsAliasesPoints;
	public static List<String> commandsAliasesProgress;
	public static List<String> commandsAliasesQueue;
	public static List<String> commandsAliasesReload;
	public static List<String> commandsAliasesReset;
	public static List<String> commandsAliasesResetpool;
	public static List<String> commandsAliasesScoreboard;
	public static List<String> commandsAliasesServerVariable;
	public static List<String> commandsAliasesSetpooltokens;
	public static List<String> commandsAliasesStart;
	public static List<String> commandsAliasesState;
	public static List<String> commandsAliasesStop;
	public static List<String> commandsAliasesTitle;
	public static List<String> commandsAliasesUser;
	public static List<String> commandsAliasesVariable;

	/**
	 * Element containers. doLoad creates them empty, and loadElements fills them.
	 */
	public static GlobalConditions globalConditions;
	public static GlobalTimeFrames globalTimeFrames;
	public static GlobalGUIItems globalGuiItems;
	public static GlobalBranches globalBranches;
	public static GlobalQuestObjects globalQuestObjects;
	/**
	 * Global variables from global_variables.yml, filled by loadElements into the map that doLoad
	 * creates.
	 */
	public static SortedLowerCaseHashMap<String> globalVariables;
	public static ModelsContainer models;
	public static FunctionalModelsContainer functionalModels;
	public static ActivatorsContainer activators;
	public static GroupsContainer groups;
	/**
	 * Index of activators by type, built by loadElements from ActivatorTypes and the activators
	 * container. Each inner map is keyed by activator id.
	 */
	public static Map<ActivatorType, LowerCaseHashMap<ElementActivator>> activatorsByType;
	public static PoolsContainer pools;
	public static StatesContainer states;
	public static GUIsContainer guis;
	public static SortedLowerCaseHashMap<PointsCategory> pointsCategories;

	/**
	 * Values named Ticks are task periods in server ticks, and values named Millis are durations
	 * in milliseconds. doLoad derives several of the Millis fields from minutes or days.
	 */
	public static int delayLoadingSeconds;
	public static int poolsProcessTaskTicks;
	public static int questAutoStartTaskTicks;
	public static int questQueueStartTaskTicks;
	public static int questTimerAsyncTaskTicks;
	public static int questTimerSyncTaskTicks;
	public static int cameraModeTaskTicks;
	/**
	 * Stored in milliseconds and read from inactive_quest_cancel_minutes. For example, 30 minutes
	 * becomes 30 * 60 * 1000 = 1,800,000.
	 */
	public static long inactiveQuestCancelMillis;
	public static int inactiveQuestCancelTaskTicks;
	/**
	 * Stored in milliseconds and read from offline_player_data_removal_days as a long. For
	 * example, 30 days becomes 2,592,000,000, which would not fit in an int.
	 */
	public static long offlinePlayerDataRemovalMillis;
	public static int offlinePlayerDataRemovalTaskTicks;
	public static long playerPlacedBlocksCacheRemovalMillis;
	/**
	 * The configured minutes are kept alongside the millisecond value derived from them.
	 */
	public static int playerPlacedBlocksCacheRemovalMinutes;
	public static long particlesUpdateRecalculateTicks;
	public static int particlesUpdateTaskTicks;
	public static int hologramsRecalculateTicks;
	/**
	 * Stored in ticks even though the key is in minutes, at 20 ticks per second. For example, 5
	 * minutes becomes 5 * 60 * 20 = 6000.
	 */
	public static int rankingGUIRefreshTicks;
	/**
	 * Each notify-loop period is kept both in milliseconds and in ticks. The tick value is the
	 * milliseconds divided by 50, rounded down.
	 */
	public static long progressNotifyActionbarLoopMillis;
	public static int progressNotifyActionbarLoopTicks;
	public static long progressNotifyBossbarLoopMillis;
	public static int progressNotifyBossbarLoopTicks;
	public static long progressNotifyTitleLoopMillis;
	public static int progressNotifyTitleLoopTicks;
	public static int scoreboardUpdateTicks;
	public static int gpsUpdateTicks;
	public static boolean gpsEnableDefault;
	public static int guiItemRefreshSecondsQuest, guiItemRefreshSecondsQuestCooldown;
	public static long activatorsLocationsCacheRefreshMillis;

	public static boolean individualPlayerLogger, individualQuestLogger, logCoopInIndividualPlayerLogger;
	public static boolean questsLoggerConsole, questsLoggerFile;
	public static boolean bungeeLoggerConsole, bungeeLoggerFile;
	public static boolean bungeecord;
	public static int bungeecordDataLoadDelayTicks;
	public static boolean bungeecordSkipUnknownModels;
	public static String mainGUI;
	/**
	 * Maps a concurrent-quest limit to the permission it requires, or to null when no permission
	 * is needed. Keys are kept sorted.
	 */
	public static SortedHashMap<Integer, String> maxConcurrentQuestsPerPlayer;
	public static boolean concurrentEventProgression;
	public static boolean cameraModeLockView;
	/**
	 * Seconds-before-expiry values at which a time-limit reminder applies, read as given.
	 */
	public static List<Integer> timeLimitReminderSeconds;
	public static LowerCaseHashMap<String> defaultVariables;
	public static LowerCaseHashMap<String> serverVariables;
	public static String unknownGlobalVariableResult;
	public static String unknownServerVariableResult;
	public static boolean detailedProgressionNoGroupCompleted;
	public static String defaultActivatorParticleScript;
	public static List<String> disallowedObjectCommands;
	public static int startSplittingDetailedProgressionName;
	public static String dynmapQuestMarkerIcon;
	public static boolean disableAutoParty;

	/**
	 * Default state of each ToggleSetting for users. Every constant gets an entry.
	 */
	public static Map<ToggleSetting, Boolean> defaultUserSettings;
	public static boolean progressNotifyLoopActionbar;
	public static boolean progressNotifyLoopBossbar;
	public static boolean progressNotifyLoopTitle;
	public static boolean questProgressNotifyBossbarsDynamicEnabled;
	/**
	 * Bands of (min, max, colour) for dynamic bossbar colouring. The list holds either the
	 * configured bands or three built-in ones.
	 */
	public static List<Triple<Double, Double, BossbarColor>> questProgressNotifyBossbarsDynamicColors;
	public static ScoreboardMode scoreboardMode;
	public static String scoreboardScrollChat;
	public static int scoreboardScrollLines;
	public static boolean stopScoreboardIfNoContent;
	public static int hotbarJournalSlot;
	public static String journalAuthor, journalTitle, journalName;
	public static List<String> journalLore;

	/**
	 * Click types that trigger each action in the quest GUIs, with a separate set for the physical
	 * activator GUI.
	 */
	public static ClickType guiClickTypeInfo, guiClickTypeStart, guiClickTypeStartCoop, guiClickTypeStop, guiClickTypeLeave;
	public static ClickType physicalActivatorGUIClickTypeInfo, physicalActivatorGUIClickTypeStart, physicalActivatorGUIClickTypeStartCoop, physicalActivatorGUIClickTypeStop, physicalActivatorGUIClickTypeLeave;
	public static boolean guiConfirmStopQuest, guiConfirmLeaveCoopQuest, guiConfirmStartQuest, guiConfirmStartCoopQuest, guiConfirmStartQuestAfterActivatorDialog;
	public static boolean guiCloseStartQuest, physicalActivatorGuiCloseStartQuest;

	/**
	 * SYSTEM GUIs, which loadElements builds from fixed files under guis/.
	 */
	public static ElementGUIQC guiActiveQuests;
	public static ActivatorPhysicalStartConfirmGUIElement guiActivatorStartConfirm;
	public static ElementGUIQC guiModelSelect;
	public static ElementGUIQC guiPoolSelect;
	public static ElementGUIQC guiDiverge;
	public static RankingGUIElement guiRanking;
	public static CoopGUILeaderElement guiCoopLeader;
	public static CoopGUICoopElement guiCoopCoop;
	/**
	 * Items read from queue_item_none, queue_item_active and queue_item_active_error.
	 */
	public static ItemStack queueItemNone;
	public static ItemStack queueItemActive;
	public static ItemStack queueItemActiveError;

	// allowed if any configured limit at least as high has no permission or a permission the player has
	public static boolean canHaveMaxConcurrentQuests(OfflinePlayer p, int concurrent) {
		// With no limits configured, any number of concurrent quests is allowed.
		if (ConfigQC.maxConcurrentQuestsPerPlayer.isEmpty()) {
			return true;
		}
		// Returns on the first qualifying entry. Whether any entry qualifies does not depend on
		// order, so the key sorting does not change the result. Example with entries 3 (no
		// permission) and 5 (permission "x"): for concurrent 4, entry 3 fails because 3 < 4, and
		// entry 5 passes only if the player has "x". For concurrent 2, entry 3 already passes.
		for (int maxLimit : ConfigQC.maxConcurrentQuestsPerPlayer.keySet()) {
			String maxPerm = ConfigQC.maxConcurrentQuestsPerPlayer.get(maxLimit);
			// A null permission makes that limit apply to every player.
			if (maxLimit >= concurrent && (maxPerm == null || PlayerUtils.hasPermission(p, maxPerm))) {
				return true;
			}
		}
		// Reached when every limit is below the requested count, or when each high-enough limit
		// needs a permission the player lacks. With the example above, concurrent 6 always ends
		// here.
		return false;
	}

	// ----------------------------------------
	// Override
	// ----------------------------------------

	@Override
	protected YMLConfiguration doLoad() throws Throwable {
		// load
		ConfigQC.baseConfig = QuestCreator.inst().loadConfigurationFile("config.yml");

		// create root folders
		Stream.of("global_conditions", "global_gui_items", "global_objects", "global_time_frames", "guis", "quest_activators", "quest_groups", "quest_models", "quest_models_functional", "quest_pools", "quest_states").forEach(path -> QuestCreator.inst().getDataFile(path).mkdir());

		// read files
		commandsAliasesActionbar = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.actionbar"));
		// Most alias lists use readMandatoryStringList. The increaseprogress, modelvariable,
		// servervariable and user lists use readStringList with built-in alias lists instead, so a
		// config without those keys still loads.
		commandsAliasesBossbar = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.bossbar"));
		commandsAliasesComplete = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.complete"));
		commandsAliasesCompletebranch = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.completebranch"));
		commandsAliasesCoop = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.coop"));
		commandsAliasesEdit = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.edit"));
		commandsAliasesGoto = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.goto"));
		commandsAliasesGPS = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.gps"));
		commandsAliasesIncreaseProgress = asLowercaseList(baseConfig.readStringList("commands_aliases.increaseprogress", asList("increaseprogress", "incprog", "addprog")));
		commandsAliasesJournal = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.journal"));
		commandsAliasesList = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.list"));
		commandsAliasesLogspam = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.logspam"));
		commandsAliasesMenu = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.menu"));
		commandsAliasesModelVariable = asLowercaseList(baseConfig.readStringList("commands_aliases.modelvariable", asList("modelvariable", "mvariable", "mvar")));
		commandsAliasesPerformglobalbranch = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.performglobalbranch"));
		commandsAliasesPerformglobalobject = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.performglobalobject"));
		commandsAliasesPoints = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.points"));
		commandsAliasesProgress = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.progress"));
		commandsAliasesQueue = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.queue"));
		commandsAliasesReload = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.reload"));
		commandsAliasesReset = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.reset"));
		commandsAliasesResetpool = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.resetpool"));
		commandsAliasesScoreboard = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.scoreboard"));
		commandsAliasesServerVariable = asLowercaseList(baseConfig.readStringList("commands_aliases.servervariable", asList("svariable", "svar")));
		commandsAliasesSetpooltokens = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.setpooltokens"));
		commandsAliasesStart = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.start"));
		commandsAliasesState = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.state"));
		commandsAliasesStop = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.stop"));
		commandsAliasesTitle = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.title"));
		commandsAliasesUser = asLowercaseList(baseConfig.readStringList("commands_aliases.user", asList("user", "stats")));
		commandsAliasesVariable = asLowercaseList(baseConfig.readMandatoryStringList("commands_aliases.variable"));
		// Optional key, defaulting to 0 seconds.
		delayLoadingSeconds = baseConfig.readInteger("delay_loading_seconds", 0);
		poolsProcessTaskTicks = baseConfig.readMandatoryInteger("pools_process_task_ticks");
		questAutoStartTaskTicks = baseConfig.readMandatoryInteger("quest_auto_start_task_ticks");
		questQueueStartTaskTicks = baseConfig.readMandatoryInteger("quest_queue_start_task_ticks");
		questTimerAsyncTaskTicks = baseConfig.readMandatoryInteger("quest_timer_async_task_ticks");
		// Values of zero or below are raised to 1, so both quest timer periods are always at least
		// one tick. The same clamp is applied to the sync timer below.
		if (questTimerAsyncTaskTicks <= 0) {
			questTimerAsyncTaskTicks = 1;
		}
		questTimerSyncTaskTicks = baseConfig.readMandatoryInteger("quest_timer_sync_task_ticks");
		if (questTimerSyncTaskTicks <= 0) {
			questTimerSyncTaskTicks = 1;
		}
		cameraModeTaskTicks = baseConfig.readMandatoryInteger("camera_mode_task_ticks");
		// readMandatoryLong makes the multiplication long, so large minute counts do not overflow.
		inactiveQuestCancelMillis = baseConfig.readMandatoryLong("inactive_quest_cancel_minutes") * 60 * 1000;
		inactiveQuestCancelTaskTicks = baseConfig.readMandatoryInteger("inactive_quest_cancel_task_ticks");
		// Days are converted with 24 * 60 * 60 * 1000 on a long, so the product stays exact well
		// beyond the int range.
		offlinePlayerDataRemovalMillis = baseConfig.readMandatoryLong("offline_player_data_removal_days") * 24 * 60 * 60 * 1000;
		offlinePlayerDataRemovalTaskTicks = baseConfig.readMandatoryInteger("offline_player_data_removal_task_ticks");
		// The default is (60 * 24) * 30 = 43,200 minutes. The key name is used as it stands.
		ConfigQC.playerPlacedBlocksCacheRemovalMinutes = baseConfig.readInteger("player_player_blocks_cache_removal_minutes", (60 * 24) * 30);
		// The 60L makes the product long: 43,200 * 60 * 1000 = 2,592,000,000, which would overflow
		// an int multiplication.
		ConfigQC.playerPlacedBlocksCacheRemovalMillis = playerPlacedBlocksCacheRemovalMinutes * 60L * 1000L;
		particlesUpdateRecalculateTicks = baseConfig.readMandatoryLong("particles_update_recalculate_ticks");
		particlesUpdateTaskTicks = baseConfig.readMandatoryInteger("particles_update_task_ticks");
		hologramsRecalculateTicks = baseConfig.readMandatoryInteger("holograms_recalculate_ticks");
		// Converts minutes to ticks at 60 * 20 ticks per minute. For example, 2 minutes becomes
		// 2400 ticks.
		rankingGUIRefreshTicks = baseConfig.readMandatoryInteger("ranking_gui_refresh_task_minutes") * 60 * 20;
		progressNotifyActionbarLoopMillis = baseConfig.readMandatoryInteger("progress_notify_actionbar_loop_millis");
		// Integer division truncates. For example, 175 ms becomes 3 ticks, and any value under 50
		// ms becomes 0 ticks. The bossbar and title conversions below work the same way.
		progressNotifyActionbarLoopTicks = (int) (progressNotifyActionbarLoopMillis / 50);
		progressNotifyBossbarLoopMillis = baseConfig.readMandatoryInteger("progress_notify_bossbar_loop_millis");
		progressNotifyBossbarLoopTicks = (int) (progressNotifyBossbarLoopMillis / 50);
		progressNotifyTitleLoopMillis = baseConfig.readMandatoryInteger("progress_notify_title_loop_millis");
		progressNotifyTitleLoopTicks = (int) (progressNotifyTitleLoopMillis / 50);
		ConfigQC.scoreboardUpdateTicks = baseConfig.readMandatoryInteger("scoreboard_update_ticks");
		ConfigQC.gpsUpdateTicks = baseConfig.readMandatoryInteger("gps_update_ticks");
		// GPS is enabled by default when the key is absent.
		ConfigQC.gpsEnableDefault = baseConfig.readBoolean("gps_enable_default", true);
		guiItemRefreshSecondsQuest = baseConfig.readMandatoryInteger("gui_item_refresh_seconds_quest");
		guiItemRefreshSecondsQuestCooldown = baseConfig.readMandatoryInteger("gui_item_refresh_seconds_quest_cooldown");
		// readDurationMillis with a default of 30,000 ms when the key is absent.
		activatorsLocationsCacheRefreshMillis = baseConfig.readDurationMillis("activators_locations_cache_refresh_time", 30000L);

		individualPlayerLogger = baseConfig.readMandatoryBoolean("individual_player_logger");
		individualQuestLogger = baseConfig.readMandatoryBoolean("individual_quest_logger");
		logCoopInIndividualPlayerLogger = baseConfig.readMandatoryBoolean("log_coop_in_individual_player_logger");
		questsLoggerConsole = baseConfig.readMandatoryBoolean("quests_logger_console");
		questsLoggerFile = baseConfig.readMandatoryBoolean("quests_logger_file");
		// Optional bungee logger switches: console defaults to off, file defaults to on.
		bungeeLoggerConsole = baseConfig.readBoolean("bungee_logger_console", false);
		bungeeLoggerFile = baseConfig.readBoolean("bungee_logger_file", true);
		bungeecord = baseConfig.readMandatoryBoolean("bungeecord");
		bungeecordDataLoadDelayTicks = baseConfig.readMandatoryInteger("bungeecord_data_load_delay_ticks");
		bungeecordSkipUnknownModels = baseConfig.readMandatoryBoolean("bungeecord_skip_unknown_models");
		mainGUI = baseConfig.readMandatoryString("main_gui");
		// A new sorted map is made on each load, so lines removed from the file no longer apply.
		maxConcurrentQuestsPerPlayer = SortedHashMap.keySorted();
		// Each line is either "max" or "max,permission". For example, "5, quest.vip" gives limit 5
		// with permission "quest.vip", and "3" gives limit 3 with no permission.
		for (String line : baseConfig.readMandatoryStringList("max_concurrent_quests_per_player")) {
			String[] split = line.trim().split(",");
			// A first field that does not parse as an integer makes the whole load fail with a
			// ConfigError quoting the line.
			Integer max = NumberUtils.integerOrNull(split[0]);
			if (max == null) {
				throw new ConfigError("invalid line '" + line + "' for max_concurrent_quest_per_player");
			}
			// Fields after the second are ignored. Two lines with the same max keep only the later
			// permission, because put replaces the earlier value.
			String perm = split.length == 1 ? null : split[1].trim();
			maxConcurrentQuestsPerPlayer.put(max, perm);
		}
		concurrentEventProgression = baseConfig.readMandatoryBoolean("concurrent_event_progression");
		cameraModeLockView = baseConfig.readMandatoryBoolean("camera_mode_lock_view");
		timeLimitReminderSeconds = baseConfig.readMandatoryIntegerList("time_limit_reminder_seconds");
		// Both variable maps are rebuilt from their own files on each load. Each top-level key
		// must hold a string value.
		defaultVariables = new LowerCaseHashMap<>(5, 1.f);
		YMLConfiguration defaultVariablesConfig = QuestCreator.inst().loadConfigurationFile("default_variables.yml");
		defaultVariablesConfig.readKeysForSection("").forEach(key -> defaultVariables.put(key, defaultVariablesConfig.readMandatoryString(key)));
		serverVariables = new LowerCaseHashMap<>(5, 1.f);
		YMLConfiguration serverVariablesConfig = QuestCreator.inst().loadConfigurationFile("server_variables.yml");
		serverVariablesConfig.readKeysForSection("").forEach(key -> serverVariables.put(key, serverVariablesConfig.readMandatoryString(key)));
		unknownGlobalVariableResult = baseConfig.readMandatoryString("unknown_global_variable_result");
		unknownServerVariableResult = baseConfig.readMandatoryString("unknown_server_variable_result");
		detailedProgressionNoGroupCompleted = baseConfig.readMandatoryBoolean("detailed_progression_no_group_completed");
		// Stays null when the key is absent.
		defaultActivatorParticleScript = baseConfig.readString("default_quest_particle_script", null);
		// Empty entries are filtered out of the list.
		disallowedObjectCommands = baseConfig.readStringList("disallowed_object_commands", new ArrayList<>()).stream().filter(e -> !e.isEmpty()).collect(Collectors.toList());
		startSplittingDetailedProgressionName = baseConfig.readMandatoryInteger("start_splitting_detailed_progression_name");
		// Defaults to "exclamation" when the key is absent.
		dynmapQuestMarkerIcon = baseConfig.readString("dynmap_quest_marker_icon", "exclamation");
		disableAutoParty = baseConfig.readBoolean("disable_auto_party", false);

		// Each ToggleSetting is looked up as default_user_settings.<constant name> and defaults to
		// true when that key is missing.
		defaultUserSettings = new HashMap<>();
		for (ToggleSetting setting : ToggleSetting.values()) {
			defaultUserSettings.put(setting, baseConfig.readBoolean("default_user_settings." + setting.name(), true));
		}
		progressNotifyLoopActionbar = baseConfig.readMandatoryBoolean("progress_notify_loop_actionbar");
		progressNotifyLoopBossbar = baseConfig.readMandatoryBoolean("progress_notify_loop_bossbar");
		progressNotifyLoopTitle = baseConfig.readMandatoryBoolean("progress_notify_loop_title");
		ConfigQC.questProgressNotifyBossbarsDynamicEnabled = baseConfig.readBoolean("quest_progress_notify_bossbars_dynamic_enabled", true);
		ConfigQC.questProgressNotifyBossbarsDynamicColors = new ArrayList<>();
		// When the section exists, each child key must define min, max and a BossbarColor name.
		// Bands are added in the section's key order.
		if (baseConfig.contains("quest_progress_notify_bossbars_dynamic_colors")) {
			for (String key : baseConfig.readMandatoryKeysForSection("quest_progress_notify_bossbars_dynamic_colors")) {
				questProgressNotifyBossbarsDynamicColors.add(Triple.of(baseConfig.readMandatoryDouble("quest_progress_notify_bossbars_dynamic_colors." + key + ".min"), baseConfig.readMandatoryDouble("quest_progress_notify_bossbars_dynamic_colors." + key + ".max"), baseConfig.readMandatoryEnum("quest_progress_notify_bossbars_dynamic_colors." + key + ".color", BossbarColor.class)));
			}
		} else {
			// Built-in bands when the section is absent: red from 0 to 0.33, yellow from 0.33 to
			// 0.66, green from 0.66 to 1.
			questProgressNotifyBossbarsDynamicColors.add(Triple.of(0d, 0.33d, BossbarColor.RED));
			questProgressNotifyBossbarsDynamicColors.add(Triple.of(0.33d, 0.66d, BossbarColor.YELLOW));
			questProgressNotifyBossbarsDynamicColors.add(Triple.of(0.66d, 1d, BossbarColor.GREEN));
		}
		scoreboardMode = baseConfig.readMandatoryEnum("scoreboard_mode", ScoreboardMode.class);
		// Stays null when the key is absent.
		ConfigQC.scoreboardScrollChat = baseConfig.readString("scoreboard_scroll_chat", null);
		ConfigQC.scoreboardScrollLines = baseConfig.readMandatoryInteger("scoreboard_scroll_lines");
		// Defaults to false when the key is absent.
		stopScoreboardIfNoContent = baseConfig.readBoolean("stop_scoreboard_if_no_content", false);
		hotbarJournalSlot = baseConfig.readMandatoryInteger("hotbar_journal_slot");
		journalAuthor = baseConfig.readMandatoryString("journal_author");
		journalTitle = baseConfig.readMandatoryString("journal_title");
		journalName = baseConfig.readMandatoryString("journal_name");
		journalLore = baseConfig.readMandatoryStringList("journal_lore");

		// Each click type must name a ClickType constant, read through readMandatoryEnum.
		guiClickTypeInfo = baseConfig.readMandatoryEnum("gui_click_type_info", ClickType.class);
		guiClickTypeStart = baseConfig.readMandatoryEnum("gui_click_type_start", ClickType.class);
		guiClickTypeStartCoop = baseConfig.readMandatoryEnum("gui_click_type_start_coop", ClickType.class);
		guiClickTypeStop = baseConfig.readMandatoryEnum("gui_click_type_stop", ClickType.class);
		guiClickTypeLeave = baseConfig.readMandatoryEnum("gui_click_type_leave", ClickType.class);
		physicalActivatorGUIClickTypeInfo = baseConfig.readMandatoryEnum("physical_activator_gui_click_type_info", ClickType.class);
		physicalActivatorGUIClickTypeStart = baseConfig.readMandatoryEnum("physical_activator_gui_click_type_start", ClickType.class);
		physicalActivatorGUIClickTypeStartCoop = baseConfig.readMandatoryEnum("physical_activator_gui_click_type_start_coop", ClickType.class);
		physicalActivatorGUIClickTypeStop = baseConfig.readMandatoryEnum("physical_activator_gui_click_type_stop", ClickType.class);
		physicalActivatorGUIClickTypeLeave = baseConfig.readMandatoryEnum("physical_activator_gui_click_type_leave", ClickType.class);
		// Flags under confirm_gui that control whether a confirmation step is shown before each
		// action.
		guiConfirmStopQuest = baseConfig.readMandatoryBoolean("confirm_gui.on_stop_quest");
		guiConfirmLeaveCoopQuest = baseConfig.readMandatoryBoolean("confirm_gui.on_leave_coop_quest");
		guiConfirmStartQuest = baseConfig.readMandatoryBoolean("confirm_gui.on_start_quest");
		guiConfirmStartCoopQuest = baseConfig.readMandatoryBoolean("confirm_gui.on_start_coop_quest");
		guiConfirmStartQuestAfterActivatorDialog = baseConfig.readMandatoryBoolean("confirm_gui.on_start_quest_after_activator_dialog");
		// Both close-on-start flags default to false when absent.
		guiCloseStartQuest = baseConfig.readBoolean("gui_close_start_quest", false);
		physicalActivatorGuiCloseStartQuest = baseConfig.readBoolean("physical_activator_gui_close_start_quest", false);

		// The three queue items are mandatory and are read as ItemStacks.
		queueItemNone = baseConfig.readMandatoryItemStack("queue_item_none");
		queueItemActive = baseConfig.readMandatoryItemStack("queue_item_active");
		queueItemActiveError = baseConfig.readMandatoryItemStack("queue_item_active_error");

		// init loaded maps
		ConfigQC.globalConditions = new GlobalConditions();
		// Every container is recreated before any element is loaded, so loadElements always fills
		// empty containers instead of adding to the ones from the previous load.
		ConfigQC.globalTimeFrames = new GlobalTimeFrames();
		ConfigQC.globalGuiItems = new GlobalGUIItems();
		ConfigQC.globalBranches = new GlobalBranches();
		ConfigQC.globalQuestObjects = new GlobalQuestObjects();
		ConfigQC.globalVariables = SortedLowerCaseHashMap.keySorted();
		ConfigQC.models = new ModelsContainer();
		ConfigQC.functionalModels = new FunctionalModelsContainer();
		ConfigQC.activators = new ActivatorsContainer();
		ConfigQC.activatorsByType = new HashMap<>();
		ConfigQC.groups = new GroupsContainer();
		ConfigQC.pools = new PoolsContainer();
		ConfigQC.states = new StatesContainer();
		ConfigQC.guis = new GUIsContainer();
		ConfigQC.pointsCategories = SortedLowerCaseHashMap.keySorted();

		// load
		if (QuestCreator.inst().isReloading()) {
			// On a reload, elements load right away inside doLoad, followed by setting
			// wereElementsLoaded.
			QuestCreator.inst().getConfiguration().loadElements();
			QuestCreator.inst().wereElementsLoaded = true;
		} else {
			// On the first load, collects the plugins of integrations that exist but are not
			// enabled yet. Loading elements is held back until the deferred task runs.
			List<Plugin> awaitingPlugins = QuestCreator.inst().getIntegrations().streamResultValues(stream -> stream.map(integ -> integ.getPlugin()).filter(pl -> pl != null && !pl.isEnabled()).collect(Collectors.toList()));
			if (!awaitingPlugins.isEmpty()) {
				QuestCreator.inst().getMainLogger().warning("Waiting for " + (awaitingPlugins.size() > 1 ? "those integrated plugins" : "this integrated plugin") + " to be enabled before loading elements : " + StringUtils.toTextString(", ", awaitingPlugins.stream().map(pl -> pl.getName())));
				// The deferred task logs whether each awaited plugin has been enabled since, then
				// loads elements anyway. Only this path calls postElementsLoading and
				// BoardUsersQC.pullOnline from here.
				QuestCreator.inst().operateSyncLater(() -> {
					List<Plugin> stillAwaiting = awaitingPlugins.stream().filter(pl -> !pl.isEnabled()).collect(Collectors.toList());
					if (stillAwaiting.isEmpty()) QuestCreator.inst().getMainLogger().info("Server finished loading, now loading elements, all integrated plugins are now enabled");
					else QuestCreator.inst().getMainLogger().error("Server finished loading, now loading elements, but " + (stillAwaiting.size() > 1 ? "those plugins" : "this plugin") + " is still not enabled, the integration might not work properly : " + StringUtils.toTextString(", ", stillAwaiting.stream().map(pl -> pl.getName())) + ".");
					QuestCreator.inst().getConfiguration().loadElements();
					QuestCreator.inst().wereElementsLoaded = true;
					QuestCreator.inst().postElementsLoading();
					BoardUsersQC.inst().pullOnline();
				}, null, 1);
			} else {
				// No integrated plugin is pending, so elements load at once, the same way as on a
				// reload.
				QuestCreator.inst().getConfiguration().loadElements();
				QuestCreator.inst().wereElementsLoaded = true;
			}
		}

		// Returns the parsed config.yml, the same object stored in baseConfig.
		return baseConfig;
	}

	/**
	 * Fills the containers that doLoad just created. Each container and file below is loaded in
	 * the order written. It is reached through the plugin's configuration object, either from
	 * doLoad or from its deferred task.
	 */
	void loadElements() throws Throwable {
		// The event is fired before any element is loaded, so listeners see it ahead of the new
		// data.
		Bukkit.getPluginManager().callEvent(new QCPreReloadElementsEvent());

		// Global conditions, time frames, GUI items, branches and quest objects are loaded before
		// models and activators.
		globalConditions.load(); globalTimeFrames.load(); globalGuiItems.load(); globalBranches.load(); globalQuestObjects.load();
		YMLConfiguration globalVariablesConfig = QuestCreator.inst().loadConfigurationFile("global_variables.yml");
		// Each top-level key of global_variables.yml must hold a string and is put into the map
		// made by doLoad.
		globalVariablesConfig.readKeysForSection("").forEach(key -> globalVariables.put(key, globalVariablesConfig.readMandatoryString(key)));
		models.load(); functionalModels.load();
		// One empty map is created per type registered in ActivatorTypes before activators are
		// indexed, so each activator whose type is registered finds its map. Activators are then
		// indexed by type and id.
		activators.load(); ActivatorTypes.inst().values().forEach(type -> activatorsByType.put(type, new LowerCaseHashMap<>(5, 1.f))); activators.values().forEach(activator -> activatorsByType.get(activator.getType()).put(activator.getId(), activator));
		groups.load(); pools.load(); states.load(); guis.load();
		YMLConfiguration pointsCategoriesConfig = QuestCreator.inst().loadConfigurationFile("points_categories.yml");
		// Each top-level key of points_categories.yml becomes a PointsCategory with that key and
		// its mandatory "<key>.name" string.
		pointsCategoriesConfig.readKeysForSection("").forEach(key -> pointsCategories.put(key, new PointsCategory(key, pointsCategoriesConfig.readMandatoryString(key + ".name"))));

		// Each SYSTEM GUI is loaded from a fixed path under guis/, after the guis container, and
		// built by the factory given to loadGUI.
		guiActiveQuests = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_active_quests.yml", (file, id) -> new ElementGUIQC(file, id));
		guiActivatorStartConfirm = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_activator_start_confirm.yml", (file, id) -> new ActivatorPhysicalStartConfirmGUIElement(file, id));
		guiModelSelect = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_select_model.yml", (file, id) -> new ElementGUIQC(file, id));
		guiPoolSelect = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_select_pool.yml", (file, id) -> new ElementGUIQC(file, id));
		guiDiverge = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_diverge.yml", (file, id) -> new ElementGUIQC(file, id));
		guiRanking = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_ranking.yml", (file, id) -> new RankingGUIElement(file, id));
		guiCoopLeader = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_coop_leader.yml", (file, id) -> new CoopGUILeaderElement(file, id));
		guiCoopCoop = ConfigGCore.loadGUI(QuestCreator.inst(), "guis/SYSTEM_coop_coop.yml", (file, id) -> new CoopGUICoopElement(file, id));
	}

}
