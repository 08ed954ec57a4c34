package com.calnorex.gcore.lib.exception;

/**
 * Thrown when a configuration holds an invalid or missing value; stops the loading of that configuration.
 */
public class ConfigError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * It is unchecked, so loading code can throw it from anywhere without declaring it.
	 */
	public ConfigError(String message) {
		super(message);
	}

}
