/*
 * A chosen GotoType with its string arguments; the one-argument constructor passes null arguments.
 */
package com.calnorex.questcreator.lib.goto_;

import com.calnorex.gcore.lib.element.type.basic.LinearObject;

import java.util.List;

public class Goto extends LinearObject<GotoType> {

	public Goto(GotoType type) {
		this(type, null);
	}

	public Goto(GotoType type, List<String> arguments) {
		super(type, arguments);
	}

}
