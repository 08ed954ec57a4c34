// Stand-in for the SuperiorSkyblock2 plug-in: an island; owner, members, area, upgrade levels and block counts
package com.bgsoftware.superiorskyblock.api.island;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.bgsoftware.superiorskyblock.api.key.Key;
import com.bgsoftware.superiorskyblock.api.upgrades.Upgrade;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import org.bukkit.Location;

public class Island {

	private final SuperiorPlayer owner;
	private final List<SuperiorPlayer> members = new CopyOnWriteArrayList<>();
	private final Location center;
	private final int radius;
	private final Map<Key, BigInteger> blockCounts = new ConcurrentHashMap<>();
	private final Map<String, Integer> upgrades = new ConcurrentHashMap<>();

	public Island(SuperiorPlayer owner, Location center, int radius) {
		this.owner = owner;
		this.center = center.clone();
		this.radius = radius;
	}

	public SuperiorPlayer getOwner() { return owner; }

	/** the members, the owner first when included */
	public List<SuperiorPlayer> getIslandMembers(boolean includeOwner) {
		List<SuperiorPlayer> result = new ArrayList<>();
		if (includeOwner) result.add(owner);
		result.addAll(members);
		return result;
	}

	public void addMember(SuperiorPlayer player) {
		if (player != owner && !members.contains(player)) members.add(player);
	}

	/** within radius blocks of the center (x and z), in its world */
	public boolean isInside(Location location) {
		return location.getWorld() != null && location.getWorld().equals(center.getWorld()) && Math.abs(location.getX() - center.getX()) <= radius && Math.abs(location.getZ() - center.getZ()) <= radius;
	}

	public int getUpgradeLevel(Upgrade upgrade) { return upgrades.getOrDefault(upgrade.getName(), 1); }
	public void setUpgradeLevel(Upgrade upgrade, int level) { upgrades.put(upgrade.getName(), level); }

	public Map<Key, BigInteger> getBlockCountsAsBigInteger() { return new HashMap<>(blockCounts); }
	public BigInteger getBlockCountAsBigInteger(Key key) { return blockCounts.getOrDefault(key, BigInteger.ZERO); }

	/** a block of that kind was placed (amount 1) or removed (-1) on the island */
	public void handleBlock(Key key, int amount) {
		blockCounts.merge(key, BigInteger.valueOf(amount), (a, b) -> a.add(b).max(BigInteger.ZERO));
	}
}
