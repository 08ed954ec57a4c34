// Stand-in for the Heroes plug-in: the plug-in; its classes, skills and heroes (players)
package com.herocraftonline.heroes;

import com.herocraftonline.heroes.characters.CharacterManager;
import com.herocraftonline.heroes.characters.classes.HeroClassManager;
import com.herocraftonline.heroes.characters.skill.SkillManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Heroes extends JavaPlugin {

	private static Heroes instance = null;
	private final HeroClassManager classManager = new HeroClassManager();
	private final SkillManager skillManager = new SkillManager();
	private final CharacterManager characterManager = new CharacterManager(classManager);

	public Heroes() {
		instance = this;
	}

	public static Heroes getInstance() {
		return instance;
	}

	public HeroClassManager getClassManager() { return classManager; }
	public SkillManager getSkillManager() { return skillManager; }
	public CharacterManager getCharacterManager() { return characterManager; }
}
