// Stand-in for the SuperiorSkyblock2 plug-in: the upgrades by name
package com.bgsoftware.superiorskyblock.api.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import com.bgsoftware.superiorskyblock.api.upgrades.Upgrade;

public class UpgradesManager {

	private final Map<String, Upgrade> upgrades = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

	public void addUpgrade(Upgrade upgrade) { upgrades.put(upgrade.getName(), upgrade); }
	public Upgrade getUpgrade(String name) { return name == null ? null : upgrades.get(name); }
	public Collection<Upgrade> getUpgrades() { return new ArrayList<>(upgrades.values()); }
}
