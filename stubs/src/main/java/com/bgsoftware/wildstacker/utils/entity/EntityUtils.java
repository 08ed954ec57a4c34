// Stand-in for the WildStacker plug-in: entity helpers
package com.bgsoftware.wildstacker.utils.entity;

import org.bukkit.entity.Animals;

public final class EntityUtils {

	/** an adult that may breed now and isn't in love already */
	public static boolean canBeBred(Animals animal) {
		return animal.isAdult() && animal.canBreed() && !animal.isLoveMode();
	}
}
