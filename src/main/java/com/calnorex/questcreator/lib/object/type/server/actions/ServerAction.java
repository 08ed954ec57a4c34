/*
 * Pairs a server action type with its argument strings.
 */
package com.calnorex.questcreator.lib.object.type.server.actions;

import com.calnorex.gcore.lib.element.type.basic.LinearObject;

import java.util.List;

public class ServerAction extends LinearObject<ServerActionType> {

	public ServerAction(ServerActionType type) {
		// Passes null as the arguments list.
		this(type, null);
	}

	public ServerAction(ServerActionType type, List<String> arguments) {
		super(type, arguments);
	}

}
