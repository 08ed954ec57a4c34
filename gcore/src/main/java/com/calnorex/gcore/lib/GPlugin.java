package com.calnorex.gcore.lib;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.collection.LowerCaseHashSet;
import com.calnorex.gcore.lib.command.Command;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseLinkedHashMap;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.data.board.DataBoard;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.integration.IntegrationInstance;
import com.calnorex.gcore.lib.logging.Logger;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.lib.permission.PermissionContainer;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.gcore.lib.string.TextFile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * A plug-in of the core library. Enabling runs, in this order:
 * <ol>
 * <li>the migrations not made yet (those that have something to migrate; on a new install, with nothing in the
 * plug-in's folder yet, they are all marked made without running), each after a backup of the plug-in's folder;</li>
 * <li>{@link #preEnable()};</li>
 * <li>the permission container (the permission class, created by reflection);</li>
 * <li>{@link #registerTypes()};</li>
 * <li>{@link #registerAndEnableIntegrations()} (the types exist, so integrations can add theirs);</li>
 * <li>the configuration (the config class, created by reflection, {@link GPluginConfig#load()}): its elements are
 * read with every type registered, and {@link #getIntegrations()} lists the integrated plug-ins;</li>
 * <li>{@link #registerTexts()} (texts in the language the core plug-in's configuration sets);</li>
 * <li>{@link #registerData()};</li>
 * <li>{@link #enable()}.</li>
 * </ol>
 * A failure goes through {@link #failEnable(String, Throwable)}, which disables the plug-in. Disabling runs
 * {@link #disable()}, then stops the tasks, listeners and commands, shuts the data boards down (they save what's left;
 * what they dispose of may still call the integrations), deactivates the integrations (they stay registered, deactivated,
 * until the next enable) and drops the loggers. {@link #reload(Runnable)} disables and enables again.
 */
public abstract class GPlugin<C extends GPluginConfig, P extends PermissionContainer> extends JavaPlugin {

	public static final String MAIN_LOGGER_ID = "main";

	private final Class<C> configClass;
	private final Class<P> permissionClass;
	private final List<Class<? extends Migration>> migrationClasses;

	private C configuration = null;
	private Logger mainLogger = null;
	private Gson gson = null;
	private Gson prettyGson = null;
	private boolean active = false;
	private boolean reloading = false;
	private Set<String> disabledIntegrations = new LowerCaseHashSet();
	private final LowerCaseHashMap<Logger> loggers = new LowerCaseHashMap<>();
	private final List<TextFile> textFiles = new ArrayList<>();
	private final List<DataBoard> dataBoards = new ArrayList<>();
	private final LowerCaseHashMap<BukkitTask> tasks = new LowerCaseHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Command> commands = new ArrayList<>();
	private final RWLowerCaseLinkedHashMap<Integration<?>> integrations = new RWLowerCaseLinkedHashMap<>(10, 1f);

	/**
	 * @param resourceId the plug-in's number on the resource site (not used by the core library)
	 * @param migrationClasses run in this order; each has a constructor without parameters
	 */
	@SafeVarargs
	protected GPlugin(int resourceId, Class<C> configClass, Class<P> permissionClass, Class<? extends Migration>... migrationClasses) {
		this.configClass = configClass;
		this.permissionClass = permissionClass;
		// List.of copies the classes and rejects a null one. Migrations run in the order given.
		this.migrationClasses = List.of(migrationClasses);
	}

	// ----------------------------------------
	// Hooks
	// ----------------------------------------

	protected void preEnable() throws Throwable {
	}

	protected void registerTypes() {
	}

	protected void registerTexts() {
	}

	protected void registerAndEnableIntegrations() {
	}

	protected void registerData() {
	}

	protected abstract void enable() throws Throwable;

	protected abstract void disable() throws Throwable;

	/**
	 * Called once the data boards were shut down (they pushed what was left), to close what they pushed through.
	 */
	protected void dataShutDown() {
	}

	// ----------------------------------------
	// Enable and disable
	// ----------------------------------------

	@Override
	public final void onEnable() {
		doEnable();
	}

	@Override
	public final void onDisable() {
		doDisable();
	}

	/**
	 * @return false if it failed (the plug-in is then disabled)
	 */
	private boolean doEnable() {
		// This is read before anything creates or writes the folder. An existing but empty folder
		// also counts as a new install.
		boolean newInstall = !getDataFolder().exists() || getDataFolder().list() == null || getDataFolder().list().length == 0;
		mainLogger = registerLogger(new Logger(this, MAIN_LOGGER_ID, true, true));
		// Set before the steps that can fail, so the disable that failEnable triggers still cleans
		// up whatever was registered so far.
		active = true;
		long start = System.currentTimeMillis();
		try {
			getDataFolder().mkdirs();
			// migrations
			for (Class<? extends Migration> migrationClass : migrationClasses) {
				Migration migration = Reflection.newInstance(migrationClass).get();
				// Migrations already made are skipped on every enable, reloads included.
				if (migration.wasMade()) continue;
				if (newInstall) {
					// A new install has nothing to migrate, so the migration is only marked made.
					migration.markMade();
				} else if (migration.mustMigrate()) {
					migration.migrate();
				}
			}
			preEnable();
			// permissions (the container registers its nodes; its class keeps the instance)
			newInstance(permissionClass);
			// types and integrations
			registerTypes();
			// Read before registerAndEnableIntegrations, which checks it. The set is fresh so that
			// names removed from config.yml stop counting on reload. A missing config.yml is first
			// copied from the jar.
			disabledIntegrations = new LowerCaseHashSet();
			disabledIntegrations.addAll(loadConfigurationFile("config.yml").readStringList("disabled_integrations", new ArrayList<>()));
			// Integrations stay registered after a disable. Clearing them here lets them register
			// again rather than keeping the old ones.
			integrations.clear();
			registerAndEnableIntegrations();
			// configuration
			getMainLogger().info("Loading configuration");
			// Created after types and integrations, so its elements can use every registered type.
			configuration = newInstance(configClass);
			configuration.load();
			// texts, data, enable
			registerTexts();
			registerData();
			enable();
			getMainLogger().info("Enabled " + getName() + " v" + getDescription().getVersion() + " in " + (System.currentTimeMillis() - start) + "ms");
			return true;
		} catch (Throwable exception) {
			// Any failure ends here, whether it comes from a migration, a hook or the
			// configuration.
			failEnable("Couldn't enable " + getName(), exception);
			return false;
		}
	}

	/**
	 * Reports why enabling failed and disables the plug-in.
	 */
	protected void failEnable(String message, Throwable exception) {
		// The main logger is null until doEnable first creates it.
		if (mainLogger != null) {
			mainLogger.error(message, exception);
		} else {
			getLogger().log(java.util.logging.Level.SEVERE, message, exception);
		}
		// When the server counts the plug-in as enabled, disabling it runs onDisable and so
		// doDisable. Otherwise doDisable runs here.
		if (isEnabled()) {
			Bukkit.getPluginManager().disablePlugin(this);
		} else {
			doDisable();
		}
	}

	private void doDisable() {
		// Runs once per enable: after failEnable it can be reached again through onDisable.
		if (!active) return;
		active = false;
		try {
			// A failing disable hook is logged, and the rest of the shutdown still runs.
			disable();
		} catch (Throwable exception) {
			getMainLogger().error("Couldn't disable " + getName(), exception);
		}
		// tasks
		tasks.values().forEach(BukkitTask::cancel);
		tasks.clear();
		// listeners
		listeners.forEach(HandlerList::unregisterAll);
		listeners.clear();
		// commands
		commands.forEach(Command::unregister);
		commands.clear();
		// data, last registered first
		List<DataBoard> boards = new ArrayList<>(dataBoards);
		// Boards shut down with the last registered first. One that fails is logged, and the
		// others still shut down.
		Collections.reverse(boards);
		for (DataBoard board : boards) {
			try {
				board.shutdown();
			} catch (Throwable exception) {
				getMainLogger().error("Couldn't shut data board " + board.getId() + " down", exception);
			}
		}
		dataBoards.clear();
		// Called after every board, so what they pushed has gone through before it closes.
		dataShutDown();
		// integrations, last activated first
		List<Integration<?>> activated = integrations.copyValues();
		Collections.reverse(activated);
		activated.forEach(Integration::deactivate);
		textFiles.clear();
		// loggers
		loggers.clear();
	}

	// ----- reload

	public boolean isReloading() {
		return reloading;
	}

	/**
	 * Disables and enables the plug-in again (configuration, texts, data...), then runs the callback if it worked.
	 * @return false if it's already reloading or if enabling failed (the plug-in is then disabled)
	 */
	public boolean reload(Runnable callback) {
		// A second reload while one is running, or a reload of a disabled plug-in, does nothing.
		if (reloading || !isEnabled()) return false;
		reloading = true;
		try {
			doDisable();
			if (!doEnable()) return false;
		} finally {
			// Reset even when enabling fails or throws, so a later reload isn't refused.
			reloading = false;
		}
		// Runs only after a successful enable.
		if (callback != null) callback.run();
		return true;
	}

	// ----------------------------------------
	// Configuration and files
	// ----------------------------------------

	public C getConfiguration() {
		return configuration;
	}

	public File getDataFile(String path) {
		return new File(getDataFolder(), path);
	}

	/**
	 * Reads a YAML file of the plug-in's folder; when it doesn't exist, the default of the jar (same path) is copied
	 * there first, if the jar has one.
	 */
	public YMLConfiguration loadConfigurationFile(String path) {
		File file = getDataFile(path);
		if (!file.exists()) {
			// Jar resource paths use '/', so a backslashed path still finds the default.
			try (InputStream resource = getResource(path.replace('\\', '/'))) {
				if (resource != null) {
					// The absolute file always has a parent folder; a bare relative name wouldn't.
					file.getAbsoluteFile().getParentFile().mkdirs();
					Files.copy(resource, file.toPath());
				}
			} catch (Throwable exception) {
				// A failed copy is logged, and the configuration for that path is still returned.
				getMainLogger().error("Couldn't copy default file " + path, exception);
			}
		}
		return new YMLConfiguration(this, file);
	}

	/**
	 * The folder the default texts of the jar are copied to.
	 */
	public File getDefaultTextsFolder() {
		return getDataFile("default_texts/");
	}

	/**
	 * Keeps the text file and loads it.
	 */
	protected void registerTextFile(TextFile textFile) {
		// Kept until the plug-in disables, then loaded from the default texts folder.
		textFiles.add(textFile);
		textFile.load(getDefaultTextsFolder());
	}

	// ----------------------------------------
	// Loggers
	// ----------------------------------------

	public Logger getMainLogger() {
		return mainLogger;
	}

	/**
	 * @return the logger of that id, or null
	 */
	public Logger getLogger(String id) {
		return loggers.get(id);
	}

	public Logger registerLogger(Logger logger) {
		loggers.put(logger.getId(), logger);
		return logger;
	}

	// ----------------------------------------
	// Data
	// ----------------------------------------

	/**
	 * Keeps the board and initializes it; it's shut down when the plug-in disables.
	 */
	protected void registerDataBoard(DataBoard board) {
		dataBoards.add(board);
		// Added before initialize, so a board whose initialize fails is still shut down on
		// disable.
		board.initialize();
	}

	/**
	 * The Gson of the plug-in's data: items are kept in the layout of configuration items (see YMLConfiguration).
	 */
	public GsonBuilder createGsonBuilder() {
		// A hierarchy adapter, so ItemStack subclasses handed out by the server use it too.
		return new GsonBuilder().disableHtmlEscaping().enableComplexMapKeySerialization().registerTypeHierarchyAdapter(ItemStack.class, new ItemStackAdapter());
	}

	private static final class ItemStackAdapter implements JsonSerializer<ItemStack>, JsonDeserializer<ItemStack> {

		@Override
		public JsonElement serialize(ItemStack item, Type type, JsonSerializationContext context) {
			return context.serialize(YMLConfiguration.serializeItemStack(item));
		}

		@Override
		public ItemStack deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			// Read as plain maps and lists first, the shape that parseItemStack takes.
			return YMLConfiguration.parseItemStack(context.deserialize(json, Object.class));
		}

	}

	public Gson getGson() {
		// Built once and kept across reloads. What createGsonBuilder returns after the first call
		// isn't used here.
		if (gson == null) gson = createGsonBuilder().create();
		return gson;
	}

	public Gson getPrettyGson() {
		if (prettyGson == null) prettyGson = createGsonBuilder().setPrettyPrinting().create();
		return prettyGson;
	}

	// ----------------------------------------
	// Commands, listeners, tasks
	// ----------------------------------------

	/**
	 * Runs the command for its plugin.yml command (until the plug-in disables).
	 */
	public Command registerCommand(Command command) {
		// A command missing from plugin.yml is logged but still kept, so disabling unregisters it
		// like the others.
		if (!command.register()) {
			getMainLogger().error("Command /" + command.getName() + " isn't declared in the plugin.yml of " + getName());
		}
		commands.add(command);
		return command;
	}

	public void registerListener(Listener listener) {
		Bukkit.getPluginManager().registerEvents(listener, this);
		listeners.add(listener);
	}

	/**
	 * Runs the task every that many ticks (first after that many ticks), replacing the task of that id.
	 */
	public void registerTask(String id, boolean async, long ticks, ThrowableRunnable runnable) {
		// A task with the same id is replaced: the old one is cancelled first.
		stopTask(id);
		// Never less than one tick: ticks of 0 or -5 run every tick, starting after one tick.
		long period = Math.max(1L, ticks);
		// A failure is logged with the task's id instead of reaching the scheduler.
		Runnable safe = () -> {
			try {
				runnable.run();
			} catch (Throwable exception) {
				getMainLogger().error("Task " + id + " failed", exception);
			}
		};
		tasks.put(id, async ? Bukkit.getScheduler().runTaskTimerAsynchronously(this, safe, period, period) : Bukkit.getScheduler().runTaskTimer(this, safe, period, period));
	}

	public void stopTask(String id) {
		BukkitTask task = tasks.remove(id);
		if (task != null) task.cancel();
	}

	// ----- operate

	public void operateSync(ThrowableRunnable runnable) {
		BukkitThread.SYNC.operate(this, runnable, null);
	}

	public void operateSync(ThrowableRunnable runnable, Consumer<Throwable> errorHandler) {
		BukkitThread.SYNC.operate(this, runnable, errorHandler);
	}

	public void operateAsync(ThrowableRunnable runnable) {
		BukkitThread.ASYNC.operate(this, runnable, null);
	}

	public void operateSyncLater(ThrowableRunnable runnable, Consumer<Throwable> errorHandler, long ticks) {
		BukkitThread.SYNC.operateLater(this, runnable, errorHandler, ticks);
	}

	public void operateSyncLater(ThrowableRunnable runnable, long ticks) {
		BukkitThread.SYNC.operateLater(this, runnable, null, ticks);
	}

	public void operateAsyncLater(ThrowableRunnable runnable, long ticks) {
		BukkitThread.ASYNC.operateLater(this, runnable, null, ticks);
	}

	public void operateAsyncLater(ThrowableRunnable runnable, Consumer<Throwable> errorHandler, long ticks) {
		BukkitThread.ASYNC.operateLater(this, runnable, errorHandler, ticks);
	}

	// ----------------------------------------
	// Integrations
	// ----------------------------------------

	/**
	 * @return the names of the plug-ins whose integration the plug-in's config.yml turns off ("disabled_integrations")
	 */
	public Set<String> getDisabledIntegrations() {
		return disabledIntegrations;
	}

	/**
	 * Keeps the integration (by plug-in name) and activates it if its plug-in is enabled, unless config.yml turns it off.
	 */
	public void registerAndEnableIntegration(Integration<?> integration) {
		// Kept even when config.yml turns it off, so getIntegration still finds it. Plug-in names
		// compare in any case.
		integrations.put(integration.getPluginName(), integration);
		if (disabledIntegrations.contains(integration.getPluginName())) {
			getMainLogger().info("Integration for " + integration.getPluginName() + " is disabled in config");
			return;
		}
		try {
			// If activate returns false, that isn't treated as an error, and nothing is logged.
			if (integration.activate()) {
				getMainLogger().info("Activated integration for " + integration.getPluginName());
			}
		} catch (Throwable exception) {
			// A failing integration is logged and doesn't stop the enable.
			getMainLogger().error("Couldn't activate integration for " + integration.getPluginName(), exception);
		}
	}

	/**
	 * @return the integration registered for that plug-in name (any case), or null
	 */
	@SuppressWarnings("unchecked")
	public <T extends IntegrationInstance> Integration<T> getIntegration(String pluginName) {
		return (Integration<T>) integrations.get(pluginName);
	}

	public RWLowerCaseLinkedHashMap<Integration<?>> getIntegrations() {
		return integrations;
	}

	// ----------------------------------------
	// Utils
	// ----------------------------------------

	/** created with its constructor without parameters, else with the one taking this plug-in */
	private <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
		try {
			// The no-argument constructor is tried first. The plug-in is passed only when there
			// isn't one.
			return Reflection.newInstance(type).get();
		} catch (NoSuchMethodException exception) {
			return Reflection.newInstance(type, this).get();
		}
	}

}
