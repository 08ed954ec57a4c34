// Stand-in for the Heroes plug-in: a skill
package com.herocraftonline.heroes.characters.skill;

import com.herocraftonline.heroes.command.BasicCommand;

public class Skill extends BasicCommand {

	public Skill(String name) {
		super(name);
	}
}
