// Stand-in for the SuperiorSkyblock2 plug-in: the missions by name
package com.bgsoftware.superiorskyblock.api.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import com.bgsoftware.superiorskyblock.api.missions.Mission;

public class MissionsManager {

	private final Map<String, Mission> missions = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

	public void addMission(Mission mission) { missions.put(mission.getName(), mission); }
	public Mission getMission(String name) { return name == null ? null : missions.get(name); }
	public List<Mission> getAllMissions() { return new ArrayList<>(missions.values()); }
}
