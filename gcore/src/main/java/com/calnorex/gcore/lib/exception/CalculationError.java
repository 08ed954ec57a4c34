package com.calnorex.gcore.lib.exception;

/**
 * Thrown when a formula can't be calculated (see NumberUtils.calculateExpression).
 */
public class CalculationError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * It is unchecked, so formula code can throw it without declaring it.
	 */
	public CalculationError(String message) {
		super(message);
	}

}
