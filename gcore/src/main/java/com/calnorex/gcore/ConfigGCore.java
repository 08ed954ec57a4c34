/*
 * Reads the core config.yml into static fields that any plug-in can read afterwards: language,
 * time zone and date pattern, the back end of each data board, MySQL connection settings, particle
 * scripts and the confirm GUI. doLoad fills them on each load or reload, and the static helpers
 * then use them to format dates in the configured zone, pick a board's back end and build MySQL
 * connectors. loadGUI is also used for other plug-ins' GUI files. The maps are built aside and
 * swapped in whole, so readers see either the old contents or the new ones.
 */
package com.calnorex.gcore;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.GPluginConfig;
import com.calnorex.gcore.lib.collection.LowerCaseHashMap;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.data.sql.MySQLConnector;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.gui.element.ConfirmGUIElement;
import com.calnorex.gcore.lib.particlescript.ParticleScript;

import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The core plug-in's configuration (config.yml of GCore), shared by every plug-in of the core library.
 */
public final class ConfigGCore extends GPluginConfig {

	public static String langId;
	public static String unknownPlaceholderResult;
	public static String mySQLHost, mySQLDatabase, mySQLUser, mySQLPassword, mySQLParameters;
	public static int mySQLPort;
	/**
	 * Picks the ON DUPLICATE KEY syntax of the statistics pushes, and is true when the key is
	 * absent.
	 */
	public static boolean mySQLPre8019;
	public static LowerCaseHashMap<ParticleScript> particleScripts = new LowerCaseHashMap<>();
	public static ConfirmGUIElement guiConfirm;
	/**
	 * Fallback for boards with no entry of their own, and JSON until a load sets it from the
	 * "default" key.
	 */
	private static DataBackEnd dataBackEndDefault = DataBackEnd.JSON;
	private static LowerCaseHashMap<DataBackEnd> dataBackEnds = new LowerCaseHashMap<>();
	/**
	 * Null before the first load, in which case timeZone() uses the system zone.
	 */
	private static ZoneId zone = null;
	private static DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	@Override
	protected YMLConfiguration doLoad() throws Throwable {
		YMLConfiguration config = GCore.inst().loadConfigurationFile("config.yml");
		// texts and dates
		langId = config.readString("lang", "en_US");
		String zoneId = config.readString("time_zone", "");
		// A blank or missing time_zone means the system zone, and an unknown id makes ZoneId.of
		// throw, which fails the load.
		zone = zoneId.trim().isEmpty() ? ZoneId.systemDefault() : ZoneId.of(zoneId.trim());
		// An invalid pattern makes ofPattern throw, so the previous format is kept only if the
		// load fails before this line.
		dateFormat = DateTimeFormatter.ofPattern(config.readMandatoryString("date_format"));
		unknownPlaceholderResult = config.readString("unknown_placeholder_result", "?");
		// data
		LowerCaseHashMap<DataBackEnd> backEnds = new LowerCaseHashMap<>();
		// Each key under data_back_ends is a board id mapped to its back end; the key "default" is
		// also kept as an ordinary entry.
		for (String boardId : config.readKeysForSection("data_back_ends")) {
			backEnds.put(boardId, config.readMandatoryEnum("data_back_ends." + boardId, DataBackEnd.class));
		}
		dataBackEndDefault = backEnds.getOrDefault("default", DataBackEnd.JSON);
		// Assigned only once filled, so dataBackEnd never reads a half-built map during a reload.
		dataBackEnds = backEnds;
		mySQLHost = config.readString("mysql.host", "127.0.0.1");
		mySQLPort = config.readInteger("mysql.port", 3306);
		mySQLDatabase = config.readString("mysql.database", "minecraft");
		mySQLUser = config.readString("mysql.user", "root");
		mySQLPassword = config.readString("mysql.password", "");
		mySQLParameters = config.readString("mysql.parameters", "");
		mySQLPre8019 = config.readBoolean("mysql.pre_8_0_19", true);
		// particle scripts
		LowerCaseHashMap<ParticleScript> scripts = new LowerCaseHashMap<>();
		for (String id : config.readKeysForSection("particle_scripts")) {
			try {
				scripts.put(id, ParticleScript.load(id, config, "particle_scripts." + id));
			} catch (Throwable exception) {
				GCore.inst().getMainLogger().error("Couldn't load particle script " + id + " : " + exception.getMessage());
			}
		}
		particleScripts = scripts;
		// GUIs
		guiConfirm = loadGUI(GCore.inst(), "guis/SYSTEM_confirm.yml", (file, id) -> new ConfirmGUIElement(file, id));
		return config;
	}

	// ----------------------------------------
	// Dates
	// ----------------------------------------

	public static ZoneId timeZone() {
		return zone != null ? zone : ZoneId.systemDefault();
	}

	public static ZonedDateTime timeNow() {
		return ZonedDateTime.now(timeZone());
	}

	public static String formatDate(ZonedDateTime date) {
		// The date is converted to the configured zone before formatting: with a UTC zone, 14:00
		// at +02:00 prints as 12:00.
		return date.withZoneSameInstant(timeZone()).format(dateFormat);
	}

	public static String formatDate(long epochMillis) {
		return formatDate(ZonedDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), timeZone()));
	}

	// ----------------------------------------
	// Data
	// ----------------------------------------

	/**
	 * @return the back end of the data board of that id (data_back_ends.ID, else data_back_ends.default, else JSON)
	 */
	public static DataBackEnd dataBackEnd(String boardId) {
		return dataBackEnds.getOrDefault(boardId, dataBackEndDefault);
	}

	/**
	 * @return a new connector to the MySQL database of the config, for that plug-in
	 */
	public static MySQLConnector createMySQLConnector(GPlugin<?, ?> plugin) {
		// Each call builds a new connector from the current static settings, so settings changed
		// by a later reload only reach connectors created afterwards.
		return new MySQLConnector(plugin, mySQLHost, mySQLPort, mySQLDatabase, mySQLUser, mySQLPassword, mySQLParameters);
	}

	// ----------------------------------------
	// GUIs
	// ----------------------------------------

	/**
	 * Loads a GUI of a plug-in from its file (copied from the jar's default when absent): the element is created
	 * with its file and id (the file name without extension) and read; its load errors are logged.
	 */
	public static <T extends Element & SuperElement> T loadGUI(GPlugin<?, ?> plugin, String path, BiFunction<File, String, T> factory) {
		// Called first so the file is on disk before getDataFile and the factory use it.
		plugin.loadConfigurationFile(path);
		File file = plugin.getDataFile(path);
		// For "guis/SYSTEM_confirm.yml" the id given to the factory is "SYSTEM_confirm".
		T gui = factory.apply(file, FileUtils.getSimpleName(file));
		gui.read();
		List<String> errors = gui.getLoadErrors();
		if (!errors.isEmpty()) {
			// One error logs "Found 1 error in GUI …" and three log "Found 3 errors …", followed
			// by one line per error.
			plugin.getMainLogger().error("Found " + errors.size() + " error" + (errors.size() > 1 ? "s" : "") + " in GUI " + path + " :");
			errors.forEach(error -> plugin.getMainLogger().error("- " + error));
		}
		return gui;
	}

}
