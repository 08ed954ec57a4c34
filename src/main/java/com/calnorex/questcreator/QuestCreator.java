/*
 * Acts as the plugin's main class on top of GPlugin, wiring quest types, texts, integrations, data
 * boards, commands, placeholders, tasks and listeners through a set of overridden hooks. The
 * static instance is set in the constructor, so the rest of the plugin can reach it through
 * inst(). enable builds the worker, the optional bungee handler, the loggers, four bracket
 * placeholder containers and the questcreator command. It then runs postElementsLoading either at
 * once or after a configured delay on the main thread, and that method starts the repeating tasks
 * and listeners. disable resets the load flags, unregisters event registry listeners, the bungee
 * handler and placeholders, and pauses cached quests. It also keeps a snapshot of the worker's
 * quest queues, which the next enable hands to the new worker and then clears.
 */
package com.calnorex.questcreator;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.command.Command;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.logging.Logger;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.gcore.lib.string.TextFile;
import com.calnorex.gcore.lib.string.placeholder.PlaceholderContainer;
import com.calnorex.gcore.lib.string.placeholder.PlaceholderContainerBrackets;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.gcore.libs.com.google.gson.GsonBuilder;
import com.calnorex.questcreator.command.QuestcreatorActionbar;
import com.calnorex.questcreator.command.QuestcreatorBossbar;
import com.calnorex.questcreator.command.QuestcreatorComplete;
import com.calnorex.questcreator.command.QuestcreatorCompletebranch;
import com.calnorex.questcreator.command.QuestcreatorCoop;
import com.calnorex.questcreator.command.QuestcreatorDiverge;
import com.calnorex.questcreator.command.QuestcreatorEdit;
import com.calnorex.questcreator.command.QuestcreatorGPS;
import com.calnorex.questcreator.command.QuestcreatorGoto;
import com.calnorex.questcreator.command.QuestcreatorIncreaseProgress;
import com.calnorex.questcreator.command.QuestcreatorJournal;
import com.calnorex.questcreator.command.QuestcreatorList;
import com.calnorex.questcreator.command.QuestcreatorLogspam;
import com.calnorex.questcreator.command.QuestcreatorMenu;
import com.calnorex.questcreator.command.QuestcreatorModelVariable;
import com.calnorex.questcreator.command.QuestcreatorPerformglobalbranch;
import com.calnorex.questcreator.command.QuestcreatorPerformglobalobject;
import com.calnorex.questcreator.command.QuestcreatorPoints;
import com.calnorex.questcreator.command.QuestcreatorProgress;
import com.calnorex.questcreator.command.QuestcreatorPrompt;
import com.calnorex.questcreator.command.QuestcreatorQueue;
import com.calnorex.questcreator.command.QuestcreatorReload;
import com.calnorex.questcreator.command.QuestcreatorReset;
import com.calnorex.questcreator.command.QuestcreatorResetpool;
import com.calnorex.questcreator.command.QuestcreatorScoreboard;
import com.calnorex.questcreator.command.QuestcreatorServerVariable;
import com.calnorex.questcreator.command.QuestcreatorSetpooltokens;
import com.calnorex.questcreator.command.QuestcreatorStart;
import com.calnorex.questcreator.command.QuestcreatorState;
import com.calnorex.questcreator.command.QuestcreatorStop;
import com.calnorex.questcreator.command.QuestcreatorTitle;
import com.calnorex.questcreator.command.QuestcreatorUser;
import com.calnorex.questcreator.command.QuestcreatorVariable;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.data.PlayerPlacedBlocksChunk;
import com.calnorex.questcreator.data.furnaces.BoardLocalPlayerFurnacesQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.BoardUsersQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.advancedmobarena.IntegrationInstanceAdvancedMobArena;
import com.calnorex.questcreator.integration.advancedspawners.IntegrationInstanceAdvancedSpawners;
import com.calnorex.questcreator.integration.autosell.IntegrationInstanceAutoSell;
import com.calnorex.questcreator.integration.boss.IntegrationInstanceBoss;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.integration.citizens.IntegrationInstanceCitizens;
import com.calnorex.questcreator.integration.dreamfish.IntegrationInstanceDreamFish;
import com.calnorex.questcreator.integration.dungeonsxl.IntegrationInstanceDungeonsXL;
import com.calnorex.questcreator.integration.dynmap.IntegrationInstanceDynmap;
import com.calnorex.questcreator.integration.featherboard.IntegrationInstanceFeatherBoard;
import com.calnorex.questcreator.integration.gangsplus.IntegrationInstanceGangsPlus;
import com.calnorex.questcreator.integration.gps.IntegrationInstanceGPS;
import com.calnorex.questcreator.integration.guilds.IntegrationInstanceGuilds;
import com.calnorex.questcreator.integration.heroes.IntegrationInstanceHeroes;
import com.calnorex.questcreator.integration.holographicdisplays.IntegrationInstanceHolographicDisplays;
import com.calnorex.questcreator.integration.jobsreborn.IntegrationInstanceJobsReborn;
import com.calnorex.questcreator.integration.legacy_npc.IntegrationInstanceLegacyNPCs;
import com.calnorex.questcreator.integration.magic.IntegrationInstanceMagic;
import com.calnorex.questcreator.integration.mcmmo.IntegrationInstanceMCMMO;
import com.calnorex.questcreator.integration.mmocore.IntegrationInstanceMMOCore;
import com.calnorex.questcreator.integration.mmoitems.IntegrationInstanceMMOItems;
import com.calnorex.questcreator.integration.mythicmobs.IntegrationInstanceMythicMobs;
import com.calnorex.questcreator.integration.nuvotifier.IntegrationInstanceNuVotifier;
import com.calnorex.questcreator.integration.parties.IntegrationInstanceParties;
import com.calnorex.questcreator.integration.phatloots.IntegrationInstancePhatLoots;
import com.calnorex.questcreator.integration.pinataparty.IntegrationInstancePinataParty;
import com.calnorex.questcreator.integration.placeholderapi.IntegrationInstancePlaceholderAPI;
import com.calnorex.questcreator.integration.quantumrpg.IntegrationInstanceQuantumRPG;
import com.calnorex.questcreator.integration.racesofthana.IntegrationInstanceRacesOfThana;
import com.calnorex.questcreator.integration.shopkeepers.IntegrationInstanceShopkeepers;
import com.calnorex.questcreator.integration.skillapi.IntegrationInstanceSkillAPI;
import com.calnorex.questcreator.integration.superiorskyblock.IntegrationInstanceSuperiorSkyblock2;
import com.calnorex.questcreator.integration.tokenenchant.IntegrationInstanceTokenEnchant;
import com.calnorex.questcreator.integration.votingplugin.IntegrationInstanceVotingPlugin;
import com.calnorex.questcreator.integration.wildstacker.IntegrationInstanceWildStacker;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.branch.BranchTypes;
import com.calnorex.questcreator.lib.condition.ConditionTypes;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.gui.element.item.type.GUIItemTypesQC;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;
import com.calnorex.questcreator.lib.scoreboard.ScoreboardMode;
import com.calnorex.questcreator.lib.serialization.SerializerQC;
import com.calnorex.questcreator.lib.serialization.adapter.AdapterPlayerPlacedBlocksChunk;
import com.calnorex.questcreator.lib.serialization.adapter.AdapterQuest;
import com.calnorex.questcreator.lib.serialization.adapter.AdapterUserQC;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;
import com.calnorex.questcreator.listeners.ConnectionEvents;
import com.calnorex.questcreator.listeners.CustomEvents;
import com.calnorex.questcreator.listeners.CustomEvents19;
import com.calnorex.questcreator.listeners.EntityEvents;
import com.calnorex.questcreator.listeners.ItemEvents;
import com.calnorex.questcreator.listeners.PlayerEvents;
import com.calnorex.questcreator.migration.v6_0.config.MigrationV6Config;
import com.calnorex.questcreator.migration.v6_0.data.MigrationV6Data;
import com.calnorex.questcreator.migration.v6_2.MigrationV6_2;
import com.calnorex.questcreator.migration.v6_3.MigrationV6_3;
import com.calnorex.questcreator.migration.v6_4.MigrationV6_4;
import com.calnorex.questcreator.migration.v6_5.MigrationV6_5;
import com.calnorex.questcreator.migration.v6_6.MigrationV6_6;
import com.calnorex.questcreator.migration.v6_7.MigrationV6_7;
import com.calnorex.questcreator.migration.v6_9.MigrationV6_9;
import com.calnorex.questcreator.task.CameraModeTask;
import com.calnorex.questcreator.task.DialogAutoStartTask;
import com.calnorex.questcreator.task.DialogResetTask;
import com.calnorex.questcreator.task.HologramsUpdateTask;
import com.calnorex.questcreator.task.InactiveQuestCancelTask;
import com.calnorex.questcreator.task.OfflinePlayerDataRemovalTask;
import com.calnorex.questcreator.task.display.ParticlesUpdateTask;
import com.calnorex.questcreator.task.PoolsProcessTask;
import com.calnorex.questcreator.task.ProgressNotifyLoopActionbarTask;
import com.calnorex.questcreator.task.ProgressNotifyLoopBossbarTask;
import com.calnorex.questcreator.task.ProgressNotifyLoopTitleTask;
import com.calnorex.questcreator.task.QuestAutoStartTask;
import com.calnorex.questcreator.task.QuestQueueStartTask;
import com.calnorex.questcreator.task.QuestTimerTask;
import com.calnorex.questcreator.task.RankingGUIRefresh;
import com.calnorex.questcreator.task.data.LocalBoardChunksLoadingTask;
import com.calnorex.questcreator.task.data.LocalBoardCleanEntitiesTask;
import com.calnorex.questcreator.task.data.OfflineUserActionsProcessor;
import com.calnorex.questcreator.task.event.InventoryChangedTask;
import com.calnorex.questcreator.task.quest.GPSUpdateTask;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public final class QuestCreator extends GPlugin<ConfigQC, PermissionQC> {

	/**
	 * Holds the single plugin object; it is written once per construction and read by every caller
	 * of inst(), including registerTexts below.
	 */
	private static QuestCreator instance;
	/**
	 * Returns null if called before the constructor has run, so static initializers elsewhere must
	 * not depend on it.
	 */
	public static QuestCreator inst() { return instance; }

	public QuestCreator() {
		// Hands the numeric id, the config and permission classes, and the migration classes to
		// the GPlugin constructor; the migration classes are listed in ascending order of the
		// version in their package names, from v6_0 config and data up to v6_32.
		super(38734, ConfigQC.class, PermissionQC.class, MigrationV6Config.class, MigrationV6Data.class, MigrationV6_2.class, MigrationV6_3.class, MigrationV6_4.class, MigrationV6_5.class, MigrationV6_6.class, MigrationV6_7.class, MigrationV6_9.class, com.calnorex.questcreator.migration.v6_11.MigrationV6_11.class, com.calnorex.questcreator.migration.v6_12.MigrationV6_12.class, com.calnorex.questcreator.migration.v6_14.MigrationV6_14.class, com.calnorex.questcreator.migration.v6_21.MigrationV6_21.class, com.calnorex.questcreator.migration.v6_24.MigrationV6_24.class, com.calnorex.questcreator.migration.v6_32.MigrationV6_32.class);
		// Assigned inside the constructor so that inst() already works during the superclass hooks
		// that run later on this object.
		instance = this;
	}

	// ----- enabling

	@Override
	protected void preEnable() throws Throwable {
		// Builds a fresh config migration object only to query and update its made state; nothing
		// is migrated here.
		MigrationV6Config configMigration = new MigrationV6Config();
		// Only when the config migration reports it was not made and is not required are both it
		// and the data migration marked as made; if either check is true, neither mark is written
		// here.
		if (!configMigration.wasMade() && !configMigration.mustMigrate()) {
			configMigration.markMade();
			new MigrationV6Data().markMade();
		}
	}

	// ----- register

	@Override
	public GsonBuilder createGsonBuilder() {
		// Extends the parent builder rather than replacing it, adding adapters for Quest,
		// PlayerPlacedBlocksChunk and UserQC so Gson serializes those three types through their
		// adapters instead of by reflection.
		return super.createGsonBuilder()
				.registerTypeAdapter(Quest.class, AdapterQuest.INSTANCE.getGsonAdapter())
				.registerTypeAdapter(PlayerPlacedBlocksChunk.class, AdapterPlayerPlacedBlocksChunk.INSTANCE.getGsonAdapter())
				.registerTypeAdapter(UserQC.class, AdapterUserQC.INSTANCE.getGsonAdapter());
	}

	/**
	 * These five registries start null and are only filled by registerTypes, so their getters
	 * return null before that hook has run.
	 */
	private ConditionTypes conditionTypes = null;
	private QuestObjectTypes questObjectTypes = null;
	private BranchTypes branchTypes = null;
	private ActivatorTypes activatorTypes = null;
	private EventRegistry eventRegistry = null;

	/**
	 * The worker is created in enable, and the bungee handler only under the conditions checked
	 * there; both can therefore be null, and disable guards each of them before use.
	 */
	private WorkerQC worker = null;
	private BungeeHandler bungeeHandler = null;
	/**
	 * The three loggers are created and registered in enable, so their getters return null until
	 * then.
	 */
	private Logger questsLogger = null;
	private Logger logSpamLogger = null;
	private Logger bungeeLogger = null;

	/**
	 * Returns the worker built in enable; a new worker replaces it on each enable, so callers
	 * should not keep an old reference across a reload.
	 */
	public WorkerQC getWorker() {
		return worker;
	}

	/**
	 * Null unless bungeecord is enabled in the config and both the users and quests boards use the
	 * MySQL back end.
	 */
	public BungeeHandler getBungeeHandler() {
		return bungeeHandler;
	}

	public Logger getQuestsLogger() {
		return questsLogger;
	}

	public Logger getLogSpamLogger() {
		return logSpamLogger;
	}

	public Logger getBungeeLogger() {
		return bungeeLogger;
	}

	public ConditionTypes getConditionTypes() {
		return conditionTypes;
	}

	public QuestObjectTypes getQuestObjectTypes() {
		return questObjectTypes;
	}

	public BranchTypes getBranchTypes() {
		return branchTypes;
	}

	public ActivatorTypes getActivatorTypes() {
		return activatorTypes;
	}

	@Override
	protected void registerTypes() {
		// The serializer and GUI item types are initialized before any type registry is built, and
		// the event registry is created here so that postElementsLoading can register its
		// listeners and disable can unregister them.
		SerializerQC.init();
		eventRegistry = new EventRegistry();
		GUIItemTypesQC.init();
		// conditions
		conditionTypes = new ConditionTypes();
		// quest objects
		questObjectTypes = new QuestObjectTypes();
		// Walks every registered quest object type and, for those that are event types, registers
		// the listener of their event; other types are skipped by the instanceof filter before the
		// cast, so the cast cannot fail.
		questObjectTypes.values().stream().filter(type -> type instanceof QuestObjectTypeEvent).forEach(type -> ((QuestObjectTypeEvent) type).getEvent().registerListener());
		// branches
		branchTypes = new BranchTypes();
		// activators
		activatorTypes = new ActivatorTypes();
	}

	@Override
	protected void registerTexts() {
		// Registers two text files, each bound to its own text class, the first for general texts
		// and the second for editor texts.
		registerTextFile(new TextFile(inst(), "questcreator.yml", TextQC.class));
		registerTextFile(new TextFile(inst(), "questcreator_editor.yml", TextEditorQC.class));
	}

	@Override
	public File getDefaultTextsFolder() {
		// Points default texts at the default_texts folder inside data_v6 of the plugin data.
		return getDataFile("/data_v6/default_texts/");
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void registerAndEnableIntegrations() {
		// Each integration is registered under a name string, and that same string is what
		// getIntegration looks up later, as with "GPS", "dynmap" and "HolographicDisplays" in this
		// class; the name passed does not always match the instance class name, for example "Jobs"
		// and "Votifier".
		getMainLogger().info("Registering integrations");
		// classes
		registerAndEnableIntegration(new Integration<>(this, "AdvancedMobArena", IntegrationInstanceAdvancedMobArena.class));
		registerAndEnableIntegration(new Integration<>(this, "AdvancedSpawners", IntegrationInstanceAdvancedSpawners.class));
		registerAndEnableIntegration(new Integration<>(this, "AutoSell", IntegrationInstanceAutoSell.class));
		registerAndEnableIntegration(new Integration<>(this, "Boss", IntegrationInstanceBoss.class));
		registerAndEnableIntegration(new Integration<>(this, "Citizens", IntegrationInstanceCitizens.class));
		registerAndEnableIntegration(new Integration<>(this, "DreamFish", IntegrationInstanceDreamFish.class));
		registerAndEnableIntegration(new Integration<>(this, "DungeonsXL", IntegrationInstanceDungeonsXL.class));
		registerAndEnableIntegration(new Integration<>(this, "dynmap", IntegrationInstanceDynmap.class));
		registerAndEnableIntegration(new Integration<>(this, "FeatherBoard", IntegrationInstanceFeatherBoard.class));
		registerAndEnableIntegration(new Integration<>(this, "GangsPlus", IntegrationInstanceGangsPlus.class));
		registerAndEnableIntegration(new Integration<>(this, "GPS", IntegrationInstanceGPS.class));
		registerAndEnableIntegration(new Integration<>(this, "Guilds", IntegrationInstanceGuilds.class));
		registerAndEnableIntegration(new Integration<>(this, "Heroes", IntegrationInstanceHeroes.class));
		registerAndEnableIntegration(new Integration<>(this, "HolographicDisplays", IntegrationInstanceHolographicDisplays.class));
		// Registered under the name "Jobs", so lookups must use that string rather than
		// JobsReborn.
		registerAndEnableIntegration(new Integration<>(this, "Jobs", IntegrationInstanceJobsReborn.class));
		registerAndEnableIntegration(new Integration<>(this, "Magic", IntegrationInstanceMagic.class));
		registerAndEnableIntegration(new Integration<>(this, "mcMMO", IntegrationInstanceMCMMO.class));
		registerAndEnableIntegration(new Integration<>(this, "MMOCore", IntegrationInstanceMMOCore.class));
		registerAndEnableIntegration(new Integration<>(this, "MMOItems", IntegrationInstanceMMOItems.class));
		registerAndEnableIntegration(new Integration<>(this, "MythicMobs", IntegrationInstanceMythicMobs.class));
		// Registered under the name "Votifier", so lookups must use that string.
		registerAndEnableIntegration(new Integration<>(this, "Votifier", IntegrationInstanceNuVotifier.class));
		registerAndEnableIntegration(new Integration<>(this, "Parties", IntegrationInstanceParties.class));
		registerAndEnableIntegration(new Integration<>(this, "PhatLoots", IntegrationInstancePhatLoots.class));
		registerAndEnableIntegration(new Integration<>(this, "PinataParty", IntegrationInstancePinataParty.class));
		registerAndEnableIntegration(new Integration<>(this, "PlaceholderAPI", IntegrationInstancePlaceholderAPI.class));
		registerAndEnableIntegration(new Integration<>(this, "QuantumRPG", IntegrationInstanceQuantumRPG.class));
		registerAndEnableIntegration(new Integration<>(this, "RacesOfThana", IntegrationInstanceRacesOfThana.class));
		registerAndEnableIntegration(new Integration<>(this, "Shopkeepers", IntegrationInstanceShopkeepers.class));
		registerAndEnableIntegration(new Integration<>(this, "SkillAPI", IntegrationInstanceSkillAPI.class));
		registerAndEnableIntegration(new Integration<>(this, "SuperiorSkyblock2", IntegrationInstanceSuperiorSkyblock2.class));
		registerAndEnableIntegration(new Integration<>(this, "TokenEnchant", IntegrationInstanceTokenEnchant.class));
		registerAndEnableIntegration(new Integration<>(this, "VotingPlugin", IntegrationInstanceVotingPlugin.class));
		registerAndEnableIntegration(new Integration<>(this, "WildStacker", IntegrationInstanceWildStacker.class));
		// others
		if (Version.ATLEAST_1_9 && PluginUtils.isPluginEnabled("ProtocolLib") && NPCManager.inst() != null) {
			// Uses the legacy NPC instance class under the name "ProtocolLib".
			registerAndEnableIntegration(new Integration<>(this, "ProtocolLib", IntegrationInstanceLegacyNPCs.class));
		}
	}

	@Override
	protected void registerData() {
		// Registers the five data boards: users, quests, local data, player placed blocks and
		// player furnaces; enable later reads the back ends of the users and quests boards to
		// decide on bungee support.
		registerDataBoard(new BoardUsersQC());
		registerDataBoard(new BoardQuests());
		registerDataBoard(new BoardLocalQC());
		registerDataBoard(new BoardLocalPlayerBlocksQC());
		registerDataBoard(new BoardLocalPlayerFurnacesQC());
	}

	// ----- loading

	private transient Map<String, List<Triple<Party, QuestStartCause, Integer>>> reloadingQueue = null;

	/**
	 * Assigned by registerCommand in enable and read by the base subcommand and the subcommand
	 * registrations; disable sets it back to null.
	 */
	private Command commandQuestcreator = null;

	@Override
	protected void enable() throws Throwable {
		// worker
		getMainLogger().info("Initializing worker and caches");
		// The worker is given the scoreboard mode and the saved queue snapshot; on the first
		// enable the snapshot is null, after a disable it holds the queues that disable collected.
		worker = new WorkerQC(ConfigQC.scoreboardMode, reloadingQueue);
		// The scoreboard manager is enabled right after the worker exists, and its mode is read
		// later to decide whether the scoreboard subcommand is offered.
		worker.getScoreboardManager().enable();
		// Cleared after handing it over, so a snapshot is used by exactly one worker and a later
		// enable without a disable in between starts with no queues.
		reloadingQueue = null;
		// bungeecord
		if (ConfigQC.bungeecord && BoardUsersQC.inst().getBackEnd().equals(DataBackEnd.MYSQL) && BoardQuests.inst().getBackEnd().equals(DataBackEnd.MYSQL)) {
			bungeeHandler = new BungeeHandler();
			bungeeHandler.activate();
		}
		// loggers
		registerLogger(questsLogger = new Logger(this, "quests", ConfigQC.questsLoggerConsole, ConfigQC.questsLoggerFile, 100000));
		registerLogger(bungeeLogger = new Logger(this, "bungee", ConfigQC.bungeeLoggerConsole, ConfigQC.bungeeLoggerFile, 100000));
		registerLogger(logSpamLogger = new Logger(this, "logspam", true, false, 100000, false));
		// placeholder container
		PlaceholderContainer.register(new PlaceholderContainerBrackets(
				"questcreator_variables", 900, true, CollectionUtils.asList("\u00a77QC variables : \u00a78{variable:VARIABLE}"),
				(placeholderContent, player) -> {
					// The prefix check is case-insensitive because it lowercases a copy, but the
					// name is cut from the original text, so its case is kept: for
					// "Variable:Gold", the prefix "variable:" has 9 characters and substring(9)
					// gives "Gold".
					if (placeholderContent.toLowerCase().startsWith("variable:")) {
						UserQC user = UserQC.cachedOrNull(player);
						// Returns null when the player has no cached user, which leaves the
						// placeholder unresolved by this container.
						return user == null ? null : user.getVariable(placeholderContent.substring("variable:".length()));
					}
					// Null means this container does not handle the content, so content without
					// the prefix passes through untouched.
					return null;
				}));
		PlaceholderContainer.register(new PlaceholderContainerBrackets(
				"questcreator_servervariables", 901, false, CollectionUtils.asList("\u00a77QC server variables : \u00a78{svariable:VARIABLE}"),
				(placeholderContent, player) -> {
					// Same case-insensitive prefix check; "svariable:" has 10 characters, so
					// "svariable:motd" resolves the server variable "motd".
					if (placeholderContent.toLowerCase().startsWith("svariable:")) {
						String variable = placeholderContent.substring("svariable:".length());
						// Checks presence first so that a missing server variable yields the
						// configured unknown result instead of whatever the board returns for an
						// absent key.
						return BoardLocalQC.inst().hasServerVariable(variable) ? BoardLocalQC.inst().getServerVariable(variable) : ConfigQC.unknownServerVariableResult;
					}
					return null;
				}));
		PlaceholderContainer.register(new PlaceholderContainerBrackets(
				"questcreator_globalvariables", 902, false, CollectionUtils.asList("\u00a77QC global variables : \u00a78{gvariable:VARIABLE}"),
				(placeholderContent, player) -> {
					if (placeholderContent.toLowerCase().startsWith("gvariable:")) {
						// Looks the name up in the configured global variables and falls back to
						// the unknown global result; "gvariable:" has 10 characters, so
						// "gvariable:season" looks up "season".
						return ConfigQC.globalVariables.getOrDefault(placeholderContent.substring("gvariable:".length()), ConfigQC.unknownGlobalVariableResult);
					}
					return null;
				}));
		PlaceholderContainer.register(new PlaceholderContainerBrackets(
				"questcreator_pointscategories", 902, false, CollectionUtils.asList("\u00a77QC points categories : \u00a78{pointscategory:CATEGORY_ID}"),
				(placeholderContent, player) -> {
					// "pointscategory:" has 15 characters, so "pointscategory:pvp" looks up the
					// category id "pvp" with its original case.
					if (placeholderContent.toLowerCase().startsWith("pointscategory:")) {
						PointsCategory category = ConfigQC.pointsCategories.get(placeholderContent.substring("pointscategory:".length()));
						// Falls back to the unknown global variable result both when the id
						// matches no category and when the category has no name.
						return category == null || category.getName() == null ? ConfigQC.unknownGlobalVariableResult : category.getName();
					}
					return null;
				}));
		// commands
		commandQuestcreator = registerCommand(new Command(this, "questcreator", "qc", new Subcommand(true, PermissionQC.inst().questcreatorCommandDirectmenu, TextQC.commandDescriptionQuestcreator, CollectionUtils.asList("base")) {
			@Override
			public void perform(CommandCall call) {
				// Looks up the configured main GUI; orNull yields null when no element exists
				// under that id.
				ElementGUIQC mainGUI = ConfigQC.guis.getElement(ConfigQC.mainGUI).orNull();
				if (mainGUI != null) {
					Player player = call.getSenderPlayer();
					// The GUI is built with a replacer for the sending player and opened for that
					// same player.
					mainGUI.build(Replacer.of(player), null).openFor(player);
				} else {
					// Without a main GUI the base command shows the help of the questcreator
					// command instead; the field is read when the command runs, by which time
					// registerCommand has assigned it.
					commandQuestcreator.showHelp(call.getSender());
				}
			}
		}));
		// Subcommands are attached after the base command is registered, because setSubcommand is
		// called on the returned command object.
		commandQuestcreator.setSubcommand(new QuestcreatorReload());
		commandQuestcreator.setSubcommand(new QuestcreatorDiverge());
		commandQuestcreator.setSubcommand(new QuestcreatorPrompt());
		commandQuestcreator.setSubcommand(new QuestcreatorEdit());
		commandQuestcreator.setSubcommand(new QuestcreatorList());
		commandQuestcreator.setSubcommand(new QuestcreatorLogspam());
		commandQuestcreator.setSubcommand(new QuestcreatorUser());
		commandQuestcreator.setSubcommand(new QuestcreatorServerVariable());
		commandQuestcreator.setSubcommand(new QuestcreatorProgress());
		commandQuestcreator.setSubcommand(new QuestcreatorPoints());
		commandQuestcreator.setSubcommand(new QuestcreatorVariable());
		commandQuestcreator.setSubcommand(new QuestcreatorModelVariable());
		commandQuestcreator.setSubcommand(new QuestcreatorGoto());
		commandQuestcreator.setSubcommand(new QuestcreatorComplete());
		commandQuestcreator.setSubcommand(new QuestcreatorCompletebranch());
		commandQuestcreator.setSubcommand(new QuestcreatorReset());
		commandQuestcreator.setSubcommand(new QuestcreatorResetpool());
		commandQuestcreator.setSubcommand(new QuestcreatorSetpooltokens());
		commandQuestcreator.setSubcommand(new QuestcreatorStop());
		commandQuestcreator.setSubcommand(new QuestcreatorStart());
		commandQuestcreator.setSubcommand(new QuestcreatorState());
		commandQuestcreator.setSubcommand(new QuestcreatorPerformglobalbranch());
		commandQuestcreator.setSubcommand(new QuestcreatorPerformglobalobject());
		commandQuestcreator.setSubcommand(new QuestcreatorIncreaseProgress());
		// The actionbar, bossbar and title subcommands are added only when their progress loop is
		// enabled, using the same flags that decide whether postElementsLoading registers the
		// matching loop task.
		if (ConfigQC.progressNotifyLoopActionbar) commandQuestcreator.setSubcommand(new QuestcreatorActionbar());
		if (ConfigQC.progressNotifyLoopBossbar) commandQuestcreator.setSubcommand(new QuestcreatorBossbar());
		commandQuestcreator.setSubcommand(new QuestcreatorJournal());
		// Offered only when the worker's scoreboard mode is not NONE, which is why the worker must
		// be built before this line.
		if (!worker.getScoreboardManager().getMode().equals(ScoreboardMode.NONE)) commandQuestcreator.setSubcommand(new QuestcreatorScoreboard());
		// Offered only when the integration registered as "GPS" is activated; the GPS update task
		// uses the same check.
		if (getIntegration("GPS").isActivated()) commandQuestcreator.setSubcommand(new QuestcreatorGPS());
		if (ConfigQC.progressNotifyLoopTitle) commandQuestcreator.setSubcommand(new QuestcreatorTitle());
		commandQuestcreator.setSubcommand(new QuestcreatorCoop());
		commandQuestcreator.setSubcommand(new QuestcreatorMenu());
		commandQuestcreator.setSubcommand(new QuestcreatorQueue());
		// load
		if (ConfigQC.delayLoadingSeconds > 0) {
			BukkitThread.SYNC.operateLater(() -> {
				// The delayed path loads the configured elements, sets the flag, runs
				// postElementsLoading and then pulls online users, in that order.
				getConfiguration().loadElements();
				wereElementsLoaded = true;
				postElementsLoading();
				// Online users are pulled only after tasks and listeners exist, so they are
				// processed with everything already in place.
				BoardUsersQC.inst().pullOnline();
			}, null, ConfigQC.delayLoadingSeconds * 20);
		} else {
			// With no delay, the flag is set and postElementsLoading runs right away; this branch
			// neither calls loadElements nor pulls online users.
			wereElementsLoaded = true;
			postElementsLoading();
		}
	}

	/**
	 * Package-private so that code in this package can set it; disable resets it to false.
	 */
	boolean wereElementsLoaded = false;
	private boolean wereOnlineUsersPulled = false;

	public boolean wereElementsLoaded() {
		return wereElementsLoaded;
	}

	public boolean wereOnlineUsersPulled() {
		return wereOnlineUsersPulled;
	}

	/**
	 * Nothing in this class sets it to true; disable resets it to false.
	 */
	public void setWereOnlineUsersPulled(boolean wereOnlineUsersPulled) {
		this.wereOnlineUsersPulled = wereOnlineUsersPulled;
	}

	/**
	 * Every step sits in one try block, so a failure in any of them skips the rest and the enable
	 * is failed with the thrown exception.
	 */
	void postElementsLoading() {
		try {
			// dynmap markers
			Integration<IntegrationInstanceDynmap> dynmapI = getIntegration("dynmap");
			// Dynmap markers are created only when the integration registered as "dynmap" is
			// activated.
			if (dynmapI.isActivated()) dynmapI.getInstance().createMarkers();
			// statistics
			getMainLogger().info("Registering statistics");
			StatisticsQC.registerAll();
			// tasks & listeners
			getMainLogger().info("Initializing tasks and listeners");
			// Each task is registered with a name, a boolean flag, a period in ticks and the task
			// object; most periods come from the config.
			registerTask("pools_process", true, ConfigQC.poolsProcessTaskTicks, new PoolsProcessTask());
			registerTask("quest_auto_start", true, ConfigQC.questAutoStartTaskTicks, new QuestAutoStartTask());
			registerTask("quest_queue_auto_start", true, ConfigQC.questQueueStartTaskTicks, new QuestQueueStartTask());
			// The two timer tasks share a class but differ in flag and tick setting, and each is
			// given the same tick count it is scheduled with.
			registerTask("quest_timer_async", true, ConfigQC.questTimerAsyncTaskTicks, new QuestTimerTask(ConfigQC.questTimerAsyncTaskTicks));
			registerTask("quest_timer_sync", false, ConfigQC.questTimerSyncTaskTicks, new QuestTimerTask(ConfigQC.questTimerSyncTaskTicks));
			registerTask("camera_mode", false, ConfigQC.cameraModeTaskTicks, new CameraModeTask());
			registerTask("inactive_quest_cancel", true, ConfigQC.inactiveQuestCancelTaskTicks, new InactiveQuestCancelTask());
			registerTask("offline_player_data_removal", true, ConfigQC.offlinePlayerDataRemovalTaskTicks, new OfflinePlayerDataRemovalTask());
			registerTask("particles_update", true, ConfigQC.particlesUpdateTaskTicks, new ParticlesUpdateTask());
			// The holograms task exists only while the integration registered as
			// "HolographicDisplays" is activated.
			if (getIntegration("HolographicDisplays").isActivated()) registerTask("holograms_update", true, ConfigQC.hologramsRecalculateTicks, new HologramsUpdateTask());
			registerTask("ranking_gui_refresh", true, ConfigQC.rankingGUIRefreshTicks, new RankingGUIRefresh());
			// The dialog tasks run every 20 ticks, about once a second.
			registerTask("dialog_reset", true, 20, new DialogResetTask());
			registerTask("dialog_auto_start", false, 20, new DialogAutoStartTask());
			// The local board cleanup and chunk loading tasks run every 6000 ticks, about every
			// five minutes at 20 ticks per second.
			registerTask("local_board_clean", true, 6000, new LocalBoardCleanEntitiesTask());
			// The three progress loop tasks follow the same config flags as the actionbar, bossbar
			// and title subcommands in enable.
			if (ConfigQC.progressNotifyLoopActionbar) registerTask("progress_notify_loop_actionbar", false, ConfigQC.progressNotifyActionbarLoopTicks, new ProgressNotifyLoopActionbarTask());
			if (ConfigQC.progressNotifyLoopBossbar) registerTask("progress_notify_loop_bossbar", false, ConfigQC.progressNotifyBossbarLoopTicks, new ProgressNotifyLoopBossbarTask());
			if (ConfigQC.progressNotifyLoopTitle) registerTask("progress_notify_loop_title", false, ConfigQC.progressNotifyTitleLoopTicks, new ProgressNotifyLoopTitleTask());
			if (getIntegration("GPS").isActivated()) registerTask("gps_update", false, ConfigQC.gpsUpdateTicks, new GPSUpdateTask());
			registerTask("inventory_changed", false, 20, new InventoryChangedTask());
			registerTask("offline_user_actions", true, 20, new OfflineUserActionsProcessor());
			registerTask("local_board_chunks", true, 6000, new LocalBoardChunksLoadingTask());
			registerListener(new ConnectionEvents());
			registerListener(new EntityEvents());
			registerListener(new ItemEvents());
			registerListener(new PlayerEvents());
			registerListener(new CustomEvents());
			// CustomEvents19 is registered only on servers of version 1.9 or later.
			if (Version.ATLEAST_1_9) registerListener(new CustomEvents19());
			// Listeners of the event registry are registered last; disable unregisters them and
			// drops the registry.
			eventRegistry.registerListeners();
		} catch (Throwable exception) {
			// Any Throwable, including errors, is passed to failEnable with a fixed message.
			failEnable("Couldn't finish post-elements loading", exception);
		}
	}

	@Override
	protected void disable() throws Throwable {
		// Both flags are reset so that wereElementsLoaded and wereOnlineUsersPulled report false
		// until the next enable sets them.
		wereElementsLoaded = false;
		wereOnlineUsersPulled = false;
		commandQuestcreator = null;
		if (worker != null) {
			worker.getScoreboardManager().disable();
			// The snapshot map is created only when a worker exists, so a disable without a prior
			// worker leaves the snapshot untouched.
			reloadingQueue = new LowerCaseHashMap<>();
			// For each model id, every queued entry is reduced to its party, start cause and fail
			// count in stream order; a model with two queued entries yields a list of two triples
			// under that id.
			worker.getQuestQueues().forEach((modelId, queue) -> reloadingQueue.put(modelId, queue.stream().map(q -> Triple.of(q.getParty(), q.getStartCause(), q.getFailCount())).collect(Collectors.toList())));
		}
		if (eventRegistry != null) {
			// Listeners are unregistered before the registry reference is dropped; registerTypes
			// creates a new registry on the next load.
			eventRegistry.unregisterListeners();
			eventRegistry = null;
		}
		if (bungeeHandler != null) {
			// The handler is deactivated and cleared, so getBungeeHandler returns null after a
			// disable.
			bungeeHandler.deactivate();
			bungeeHandler = null;
		}
		if (BoardQuests.inst() != null) {
			// Guarded because the quests board may not exist yet; each quest held in its cache is
			// paused through QuestUtilsFlow.
			BoardQuests.inst().getCacheValues().forEach(q -> QuestUtilsFlow.pauseQuest(q));
		}
		// Removes the four placeholder containers under the same ids they were registered with in
		// enable, so a later enable can register them again.
		PlaceholderContainer.unregister("questcreator_variables");
		PlaceholderContainer.unregister("questcreator_servervariables");
		PlaceholderContainer.unregister("questcreator_globalvariables");
		PlaceholderContainer.unregister("questcreator_pointscategories");
	}

}
