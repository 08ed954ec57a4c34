// Stand-in for the server API (Bukkit): block data of crops that grow through ages
package org.bukkit.block.data;

import org.bukkit.Material;

public class Ageable extends BlockData {

	private int age = 0;
	private final int maximumAge;

	public Ageable(Material material, int maximumAge) {
		super(material);
		this.maximumAge = maximumAge;
	}

	public int getAge() { return age; }

	public void setAge(int age) {
		if (age < 0 || age > maximumAge) throw new IllegalArgumentException("age " + age + " out of 0.." + maximumAge);
		this.age = age;
	}

	public int getMaximumAge() { return maximumAge; }

	/**
	 * Other materials give 0, even kelp and bamboo, whose data Bukkit makes Ageable, so this stub
	 * gives them plain block data.
	 */
	static int maximumAgeOf(Material material) {
		switch (material) {
			case WHEAT: case CARROTS: case POTATOES: case MELON_STEM: case PUMPKIN_STEM: case CACTUS: case SUGAR_CANE: return material == Material.CACTUS || material == Material.SUGAR_CANE ? 15 : 7;
			case BEETROOTS: case NETHER_WART: case SWEET_BERRY_BUSH: return 3;
			case COCOA: return 2;
			default: return 0;
		}
	}

	@Override
	public String getAsString() {
		return super.getAsString() + "[age=" + age + "]";
	}
}
