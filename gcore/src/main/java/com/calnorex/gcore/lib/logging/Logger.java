package com.calnorex.gcore.lib.logging;

import com.calnorex.gcore.lib.GPlugin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.Stream;

/**
 * A plug-in's log: lines go to the console and/or to a file under the plug-in's folder ("logs/ID.log"). When the
 * file reaches its maximum line count it is moved to "logs/archived/ID-DATE.log" (or just emptied, without
 * archiving) and a new file is started.
 */
public class Logger {

	/** how dates are written in archive file names */
	public static final DateTimeFormatter LOCALDATETIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
	private static final DateTimeFormatter LINE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final GPlugin<?, ?> plugin;
	private final String id;
	private final boolean logConsole;
	private final boolean logFile;
	private final int maxLines;
	private final boolean archive;
	/**
	 * -1 means the file's lines haven't been counted yet. The first write counts them.
	 */
	private int lines = -1;

	public Logger(GPlugin<?, ?> plugin, String id, boolean logConsole, boolean logFile) {
		this(plugin, id, logConsole, logFile, 100000);
	}

	public Logger(GPlugin<?, ?> plugin, String id, boolean logConsole, boolean logFile, int maxLines) {
		this(plugin, id, logConsole, logFile, maxLines, true);
	}

	/**
	 * @param archive whether a full file is kept in the archive folder (else it's only emptied)
	 */
	public Logger(GPlugin<?, ?> plugin, String id, boolean logConsole, boolean logFile, int maxLines, boolean archive) {
		this.plugin = plugin;
		this.id = id;
		this.logConsole = logConsole;
		this.logFile = logFile;
		this.maxLines = maxLines;
		this.archive = archive;
	}

	// ----- getters
	public String getId() {
		return id;
	}

	public boolean isLogConsole() {
		return logConsole;
	}

	public boolean isLogFile() {
		return logFile;
	}

	public File getFile() {
		return new File(plugin.getDataFolder() + "/logs/" + id + ".log");
	}

	public File getArchiveFile(ZonedDateTime date) {
		return new File(plugin.getDataFolder() + "/logs/archived/" + id + "-" + date.format(LOCALDATETIME_FORMAT) + ".log");
	}

	// ----- log
	public void debug(String message) {
		log(LogLevel.DEBUG, message, false, null);
	}

	public void info(String message) {
		log(LogLevel.INFO, message, false, null);
	}

	public void warning(String message) {
		log(LogLevel.WARNING, message, false, null);
	}

	public void error(String message) {
		log(LogLevel.ERROR, message, false, null);
	}

	public void error(String message, Throwable trace) {
		log(LogLevel.ERROR, message, false, trace);
	}

	/**
	 * Logs a line (and the trace, if any) to the console if this logger writes there or if forced, and to its file
	 * if it writes one.
	 */
	public void log(LogLevel level, String message, boolean forceConsole, Throwable trace) {
		if (forceConsole || isLogConsole()) {
			// Lines from the main logger carry no id prefix. Debug lines share INFO's console
			// level, so they get a marker.
			String line = (id.equals(GPlugin.MAIN_LOGGER_ID) ? "" : "[" + id + "] ") + (level == LogLevel.DEBUG ? "[debug] " : "") + message;
			if (trace == null) {
				plugin.getLogger().log(level.getConsoleLevel(), line);
			} else {
				plugin.getLogger().log(level.getConsoleLevel(), line, trace);
			}
		}
		if (isLogFile()) {
			// File lines carry the time and the level name, since the file has no console level.
			String line = "[" + ZonedDateTime.now().format(LINE_FORMAT) + "] [" + level.name() + "] " + message;
			if (trace != null) {
				StringWriter writer = new StringWriter();
				trace.printStackTrace(new PrintWriter(writer));
				// Trimmed so the trace doesn't end in a blank line before the separator is added.
				line += System.lineSeparator() + writer.toString().trim();
			}
			writeFile(line);
		}
	}

	// ----- file
	private synchronized void writeFile(String text) {
		// Synchronized because the line count and the file are shared by every thread that logs
		// through this logger.
		File file = getFile();
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			// Existing lines are counted once, so after a restart an already partly full file goes
			// on filling up to maxLines.
			if (lines < 0) {
				lines = 0;
				if (file.exists()) {
					try (Stream<String> existing = Files.lines(file.toPath(), StandardCharsets.UTF_8)) {
						lines = (int) existing.count();
					}
				}
			}
			// Checked before writing, so one entry can push the file past maxLines. With maxLines
			// 3, a 5-line entry written at count 2 leaves 7 lines before the next write rotates
			// the file.
			if (lines >= maxLines) {
				if (archive) {
					File archived = getArchiveFile(ZonedDateTime.now());
					archived.getAbsoluteFile().getParentFile().mkdirs();
					// Two rotations within the same second get the same archive name, and the
					// later one replaces the earlier.
					Files.move(file.toPath(), archived.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					Files.deleteIfExists(file.toPath());
				}
				lines = 0;
			}
			Files.write(file.toPath(), (text + System.lineSeparator()).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			// split with -1 keeps trailing empty parts, so "a\nb" counts 2 and a trace's lines are
			// all counted.
			lines += text.split("\\R", -1).length;
		} catch (IOException exception) {
			// A failed write only warns on the console, and lines stays unchanged. If the move
			// failed, the rotation is tried again on the next write.
			plugin.getLogger().warning("Couldn't write to log file " + file + " : " + exception.getMessage());
		}
	}

}
