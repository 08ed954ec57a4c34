// Stand-in for the Heroes plug-in: the skills by name
package com.herocraftonline.heroes.characters.skill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class SkillManager {

	private final Map<String, Skill> skills = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

	public void addSkill(Skill skill) { skills.put(skill.getName(), skill); }
	public Skill getSkill(String name) { return skills.get(name); }
	public Collection<Skill> getSkills() { return new ArrayList<>(skills.values()); }
}
