// Stand-in for the Heroes plug-in: the hero of each player (made on first use, in the default class)
package com.herocraftonline.heroes.characters;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.herocraftonline.heroes.characters.classes.HeroClassManager;
import org.bukkit.entity.Player;

public class CharacterManager {

	private final HeroClassManager classManager;
	private final Map<UUID, Hero> heroes = new ConcurrentHashMap<>();

	public CharacterManager(HeroClassManager classManager) {
		this.classManager = classManager;
	}

	public Hero getHero(Player player) {
		return heroes.computeIfAbsent(player.getUniqueId(), __ -> new Hero(player, classManager.getDefaultClass()));
	}
}
