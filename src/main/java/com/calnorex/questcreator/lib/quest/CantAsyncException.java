package com.calnorex.questcreator.lib.quest;

/**
 * Thrown when you're trying to access something unsafe asynchronously
 * 
 */
public class CantAsyncException extends Error {

	/**
	 * Being an Error, it is unchecked and passes through catch (Exception) blocks.
	 */
	private static final long serialVersionUID = 8968482104875159384L;

}
