package com.calnorex.gcore.lib.logging;

import java.util.logging.Level;

/**
 * The level of a logged line, with the console level it maps to.
 */
public enum LogLevel {

	/**
	 * DEBUG goes to the console at INFO level, so Logger marks those console lines with "[debug]".
	 */
	DEBUG(Level.INFO),
	INFO(Level.INFO),
	WARNING(Level.WARNING),
	ERROR(Level.SEVERE);

	private final Level consoleLevel;

	LogLevel(Level consoleLevel) {
		this.consoleLevel = consoleLevel;
	}

	public Level getConsoleLevel() {
		return consoleLevel;
	}

}
