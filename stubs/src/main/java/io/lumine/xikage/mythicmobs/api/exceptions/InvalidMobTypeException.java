// Stand-in for the MythicMobs plug-in (4.x): no mob type of that name
package io.lumine.xikage.mythicmobs.api.exceptions;

public class InvalidMobTypeException extends Exception {

	public InvalidMobTypeException(String message) {
		super(message);
	}
}
