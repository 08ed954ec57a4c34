// Stand-in for the Heroes plug-in: the classes by name; the first added is the default class of new heroes
package com.herocraftonline.heroes.characters.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class HeroClassManager {

	private final Map<String, HeroClass> classes = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);
	private volatile HeroClass defaultClass = null;

	public void addClass(HeroClass heroClass) {
		classes.put(heroClass.getName(), heroClass);
		if (defaultClass == null) defaultClass = heroClass;
	}

	public HeroClass getClass(String name) { return classes.get(name); }
	public Collection<HeroClass> getClasses() { return new ArrayList<>(classes.values()); }
	public HeroClass getDefaultClass() { return defaultClass; }
}
