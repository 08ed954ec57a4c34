/*
 * Saves UserQC player data by delegating to UserQC.write and loads it from format versions 1 to 4.
 * Quest history entries are parsed from '@'-separated strings, and their player list layout
 * changes at version 3. Awaiting end objects moved from a bare end type to an (end type, time)
 * pair at version 4. For older data the time is taken from the already-loaded history, so
 * questHistory must be read before awaitingEndObjects. Pools and tokens are parsed from
 * dash-and-comma strings, and missing toggles become false.
 */
package com.calnorex.questcreator.lib.serialization.adapter;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseArrayList;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.serialization.adapter.DataAdapter;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.data.user.QuestHistory;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.QuestPools;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestPathObject;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestStopCause;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class AdapterUserQC extends DataAdapter<UserQC> {

	// -------------------------------------------------
	//  Constructors, instance, etc.
	// -------------------------------------------------

	public static final AdapterUserQC INSTANCE = new AdapterUserQC();

	private AdapterUserQC() {
		super(UserQC.class, 4);
	}

	// -------------------------------------------------
	//  Read & Write
	// -------------------------------------------------

	@Override
	public void write(UserQC user, DataIO writer) throws Throwable {
		user.write(writer);
	}

	@Override
	public UserQC read(int version, DataIO reader) throws Throwable {
		// Any version outside 1 to 4 is rejected before anything is read.
		if (!NumberUtils.isInRange(version, 1, 4)) {
			throw new IllegalArgumentException("unknown adapter version " + version);
		}
		// read
		UUID uuid = reader.readSerialized("uuid", UUID.class);
		RWLowerCaseHashMap<UUID> activeQuests = reader.readSimpleMap("activeQuests", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> r.readUUID(k));
		RWArrayList<UUID> lastProgressedQuests = reader.readSerializedList("lastProgressedQuests", UUID.class, new RWArrayList<>(5));
		RWLowerCaseHashMap<Integer> awaitingPoolRewards = reader.readSimpleMap("awaitingPoolRewards", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> r.readInteger(k));
		RWLowerCaseArrayList awaitingGroupRewards = reader.readSerializedList("awaitingGroupRewards", String.class, new RWLowerCaseArrayList(0));
		// The lambda returns null when no history elements were read. The second argument is the
		// fallback history.
		QuestHistory questHistory = reader.readObjectOrElse("questHistory", hr -> {
			RWArrayList<QuestHistoryElement> elements = hr.readSerializedList("elements", new RWArrayList<>(5), raw -> {
				// Fields by index: 0 is the first constructor argument, 1 the players, 2 to 4
				// longs, 5 the start cause, 6 the stop cause, 7 the end type and 8 the followed
				// path.
				String[] split = raw.split("@");
				String playersRaw = split[1].equalsIgnoreCase("null") ? null : split[1];
				// A literal "null" player field means the history belongs to this user alone.
				List<UUID> players = playersRaw == null ? CollectionUtils.asList(uuid) : null;
				if (players == null) {
					// Before version 3, UUIDs are packed as 36-character blocks with one separator
					// character between them. For a 73-character string, the first block is read
					// from 0 to 36 and the second from 37 to 73. The next start is 74, which ends
					// the loop.
					if (version < 3) {
						players = new ArrayList<>();
						int start = 0, end = 36;
						while (start < playersRaw.length()) {
							players.add(com.calnorex.gcore.lib.serialization.Serializer.UUID.deserialize(playersRaw.substring(start, end)));
							start = end + 1;
							end = start + 36;
						}
					} else {
						// From version 3 on, players are a plain comma-separated list.
						players = Stream.of(playersRaw.split(",")).map(com.calnorex.gcore.lib.serialization.Serializer.UUID::deserialize).collect(Collectors.toList());
					}
				}
				List<QuestPathObject> followedPath = new ArrayList<>();
				// Path steps are separated by dashes and written "branch/object/extra/when". Steps
				// without an object id are skipped, an extra of "null" becomes null, and a missing
				// time becomes 0.
				if (!split[8].equalsIgnoreCase("null") && !split[8].isEmpty()) {
					for (String rawElem : split[8].split("-")) {
						String[] elem = rawElem.split("/");
						String branchId = elem[0];
						String objectId = elem.length < 2 ? null : elem[1];
						String extra = elem.length >= 3 && elem[2] != null && !elem[2].equals("null") ? elem[2] : null;
						long when = elem.length < 4 ? 0L : NumberUtils.longOrNull(elem[3]);
						if (branchId != null && objectId != null) {
							followedPath.add(new QuestPathObject(branchId, objectId, extra, when));
						}
					}
				}
				return new QuestHistoryElement(split[0], players, followedPath, Long.parseLong(split[2]), Long.parseLong(split[3]), Long.parseLong(split[4]), QuestStartCause.valueOf(split[5]), QuestStopCause.valueOf(split[6]), QuestEndType.valueOf(split[7]));
			});
			return elements.isEmpty() ? null : new QuestHistory(elements);
		}, new QuestHistory());
		RWLowerCaseHashMap<Pair<QuestEndType, Long>> awaitingEndObjects = reader.readSimpleMap("awaitingEndObjects", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> {
			// From version 4 on, a stored pair is read directly. Older data stores only the end
			// type, and the time comes from the latest history element for that key and end type.
			// If no such element exists, the entry is null.
			if (version >= 4) {
				return r.readPair(k, str -> QuestEndType.valueOf(str), str -> Long.parseLong(str));
			} else {
				QuestEndType endType = r.readEnum(k, QuestEndType.class);
				QuestHistoryElement elem = questHistory.getLatestElement(k, CollectionUtils.asList(endType));
				return elem == null ? null : Pair.of(endType, elem.getEnded());
			}
		});
		QuestPools questPools = reader.readObjectOrElse("questPools", qpr -> {
			// lastFrames is stored as "id,time" pairs joined by dashes, for example "a,100-b,200".
			// With no frames, a nonzero streak keeps an empty frame map, while a zero or missing
			// streak yields null.
			RWLowerCaseHashMap<QuestPools.PoolData> poolsData = qpr.readObjectMap("pools", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> {
				Integer streak = r.readInteger("streak");
				String raw = r.readString("lastFrames");
				if (raw == null || raw.isEmpty()) {
					if (streak != null && streak != 0) {
						return new QuestPools.PoolData(new RWLowerCaseHashMap<>(5, 1f), streak);
					} else {
						return null;
					}
				} else {
					RWLowerCaseHashMap<Long> lastFrames = new RWLowerCaseHashMap<>(5, 1f);
					for (String elem : raw.split("-")) {
						String[] spl = elem.split(",");
						lastFrames.put(spl[0], Long.parseLong(spl[1]));
					}
					return new QuestPools.PoolData(lastFrames, streak == null ? 0 : streak);
				}
			});
			String rawTokens = qpr.readString("tokens");
			// Tokens stay null only when the key is absent, and an empty string gives an empty
			// map. Counts of zero or less are dropped, so "gold,3-silver,0" keeps only gold=3.
			RWLowerCaseHashMap<Integer> tokens = rawTokens == null ? null : new RWLowerCaseHashMap<>(5, 1f);
			if (rawTokens != null && !rawTokens.isEmpty()) {
				for (String elem : rawTokens.split("-")) {
					String[] spl = elem.split(",");
					Integer count = Integer.valueOf(spl[1]);
					if (count > 0) {
						tokens.put(spl[0], count);
					}
				}
			}
			// When both pools and tokens are absent this returns null, so the fallback QuestPools
			// applies. Otherwise a missing side is replaced by an empty map.
			return poolsData == null && tokens == null ? null : (new QuestPools(poolsData != null ? poolsData : new RWLowerCaseHashMap<>(5, 1f), tokens != null ? tokens : new RWLowerCaseHashMap<>(5, 1f)));
		}, new QuestPools());
		RWLowerCaseHashMap<String> variables = reader.readSimpleMap("variables", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> r.readString(k));
		RWLowerCaseHashMap<Integer> functionalQuestsCompletions = reader.readSimpleMap("functionalQuestsCompletions", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> r.readInteger(k));
		// Toggles may be absent, and each null becomes false when the user is constructed.
		Boolean journalToggle = reader.readBoolean("journalToggle");
		Boolean gpsToggle = reader.readBoolean("gpsToggle");
		Boolean actionbarToggle = reader.readBoolean("actionbarToggle");
		Boolean bossbarToggle = reader.readBoolean("bossbarToggle");
		Boolean scoreboardToggle = reader.readBoolean("scoreboardToggle");
		Boolean titleToggle = reader.readBoolean("titleToggle");
		// create
		return new UserQC(uuid, activeQuests, lastProgressedQuests, awaitingEndObjects, awaitingPoolRewards, awaitingGroupRewards, questHistory, questPools, variables, functionalQuestsCompletions, journalToggle != null && journalToggle, gpsToggle != null && gpsToggle, actionbarToggle != null && actionbarToggle, bossbarToggle != null && bossbarToggle, scoreboardToggle != null && scoreboardToggle, titleToggle != null && titleToggle);
	}

}
