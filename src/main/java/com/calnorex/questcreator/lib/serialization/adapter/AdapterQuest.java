/*
 * Saves Quest objects by delegating to Quest.write and loads them by reading each field under a
 * named key. Branch maps are loaded through readBranchesFrom, which readIndividualBranchesFrom
 * reuses once per player UUID. Each branch is parsed by readBranchFrom, which also decodes a
 * compact text form of object progression. The same branch helpers serve both the live quest state
 * and the checkpoint snapshot. The quest state is never read from the data, and every loaded quest
 * is constructed as PAUSED.
 */
package com.calnorex.questcreator.lib.serialization.adapter;

import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseLinkedHashMap;
import com.calnorex.gcore.lib.serialization.adapter.DataAdapter;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.type.special.diverge.DivergenceState;
import com.calnorex.questcreator.lib.quest.PreCameraModeData;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestPath;
import com.calnorex.questcreator.lib.quest.QuestPathObject;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestState;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

public final class AdapterQuest extends DataAdapter<Quest> {

	// -------------------------------------------------
	//  Constructors, instance, etc.
	// -------------------------------------------------

	public static final AdapterQuest INSTANCE = new AdapterQuest();

	private AdapterQuest() {
		super(Quest.class, 1);
	}

	// -------------------------------------------------
	//  Read & Write
	// -------------------------------------------------

	public void write(Quest quest, DataIO writer) throws Throwable {
		quest.write(writer);
	}

	/**
	 * Only version 1 is understood. Fields are read in sequence, then passed to the Quest
	 * constructor in its own argument order.
	 */
	public Quest read(int version, DataIO reader) throws Throwable {
		if (version == 1) {
			UUID uuid = reader.readUUID("uuid");
			String modelId = reader.readString("modelId");
			long started = reader.readLong("started");
			QuestStartCause startCause = reader.readEnum("startCause", QuestStartCause.class);
			List<UUID> players = reader.readSerializedList("players", UUID.class);
			Long pauseTime = reader.readLong("pauseTime");
			Long lastUpdate = reader.readLong("lastUpdate");
			// The path is a nested object. lastObject is a pair of two strings kept as they are,
			// and followedPath is read into an RWArrayList with initial capacity 5.
			QuestPath path = reader.readObject("path", d -> {
				Pair<String, String> lastObject = d.readPair("lastObject", a -> a, b -> b);
				RWArrayList<QuestPathObject> followedPath = d.readSerializedList("followedPath", QuestPathObject.class, new RWArrayList<>(5));
				return new QuestPath(lastObject, followedPath);
			});
			// Live branches are keyed by branch id. Individual branches are keyed by player UUID,
			// and each value is itself a branch map.
			RWLowerCaseHashMap<Branch> currentBranches = readBranchesFrom("currentBranches", reader);
			RWHashMap<UUID, RWLowerCaseHashMap<Branch>> currentIndividualBranches = readIndividualBranchesFrom("currentIndividualBranches", reader);
			RWLowerCaseHashMap<String> modelVariables = reader.readSimpleMap("modelVariables", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> r.readString(k));
			// checkpoint
			Checkpoint checkpoint = reader.readObject("checkpoint", d -> {
				String checkpointBranchId = d.readString("checkpointBranchId");
				String checkpointObjectId = d.readString("checkpointObjectId");
				RWHashMap<UUID, Location> savedLocations = d.readSimpleMap("savedLocations", UUID.class, new RWHashMap<>(10, 1f), (k, v, r) -> r.readSerialized(k, Location.class));
				Location savedSpecificLocation = d.readSerialized("savedSpecificLocation", Location.class);
				RWLowerCaseHashMap<Branch> savedBranches = readBranchesFrom("savedBranches", d);
				RWLowerCaseHashMap<String> savedModelVariables = d.readSimpleMap("savedModelVariables", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> r.readString(k));
				RWHashMap<UUID, RWLowerCaseHashMap<Branch>> savedIndividualBranches = readIndividualBranchesFrom("savedIndividualBranches", d);
				// Per-user variables are a UUID-keyed object map whose values are string maps.
				// Note that savedIndividualBranches is passed to the Checkpoint constructor before
				// savedModelVariables, which is the reverse of the read order.
				RWHashMap<UUID, RWLowerCaseHashMap<String>> savedUserVariables = d.readObjectMap("savedUserVariables", UUID.class, new RWHashMap<>(10, 1f),
						(k1, v1, r1) -> r1.readSimpleMap(k1, String.class, new RWLowerCaseHashMap<>(5, 1f), (k2, v2, r2) -> r2.readString(k2)));
				return new Checkpoint(checkpointBranchId, checkpointObjectId, savedLocations, savedSpecificLocation, savedBranches, savedIndividualBranches, savedModelVariables, savedUserVariables);
			});
			boolean cameraMode = reader.readBoolean("cameraMode");
			// Pre-camera data is stored as one string per UUID and rebuilt through
			// PreCameraModeData.fromString.
			RWHashMap<UUID, PreCameraModeData> preCameraModeData = reader.readSimpleMap("preCameraModeData", UUID.class, new RWHashMap<>(10, 1f), (k, v, r) -> PreCameraModeData.fromString(r.readString(k)));
			// The list is read into a hash set, so duplicate entity UUIDs collapse into one.
			RWHashSet<UUID> linkedEntities = reader.readSerializedList("linkedEntities", UUID.class, new RWHashSet<>(5));
			return new Quest(uuid, modelId, started, startCause, players, QuestState.PAUSED, pauseTime, lastUpdate, path, currentBranches, currentIndividualBranches, modelVariables, checkpoint, cameraMode, preCameraModeData, linkedEntities, true);
		} else {
			throw new IllegalArgumentException("unknown adapter version " + version);
		}
	}

	// read a map of branches by branch id
	private RWLowerCaseHashMap<Branch> readBranchesFrom(String key, DataIO reader) {
		// Each entry's key becomes the branchId passed to readBranchFrom, and r is the reader for
		// that entry's data.
		return reader.<String, Branch, RWLowerCaseHashMap<Branch>>readObjectMap(key, String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> readBranchFrom(k, r));
	}

	// read each individual's branches
	private RWHashMap<UUID, RWLowerCaseHashMap<Branch>> readIndividualBranchesFrom(String key, DataIO reader) {
		// Each entry's own key is reused as the key of its nested branch map.
		return reader.<UUID, RWLowerCaseHashMap<Branch>, RWHashMap<UUID, RWLowerCaseHashMap<Branch>>>readObjectMap(key, UUID.class, new RWHashMap<>(10, 1f), (k, v, r) -> readBranchesFrom(k, r));
	}

	/**
	 * Missing optional fields get defaults: hideChat becomes false, and waitTicks and
	 * timeLimitTicks become -1.
	 */
	private Branch readBranchFrom(String branchId, DataIO branchData) {
		String objectId = branchData.readString("objectId");
		UUID individual = branchData.readSerialized("individual", UUID.class);
		Boolean hideChat = branchData.readBoolean("hideChat");
		Integer waitTicks = branchData.readInteger("waitTicks");
		Integer timeLimitTicks = branchData.readInteger("timeLimitTicks");
		long lastObjectProgression = branchData.readLong("lastObjectProgression");
		// A linked map keeps the divergence choices in their stored order.
		RWLowerCaseLinkedHashMap<DivergenceState> divergeChoices = branchData.readSimpleMap("divergeChoices", String.class, new RWLowerCaseLinkedHashMap<>(5, 1), (k, v, d) -> d.readEnum(k, DivergenceState.class));
		// Each progression value is text. Anything up to the first '@' is dropped, and the rest is
		// comma-separated "part/current/target" triples. For example, "x@kill/2/5,talk/0/1" sets
		// kill to 2.0 and 5.0, and talk to 0.0 and 1.0. A part with fewer than three slash fields
		// throws.
		RWLowerCaseHashMap<ObjectProgression> objectProgression = branchData.readSimpleMap("objectProgression", String.class, new RWLowerCaseHashMap<>(5, 1), (k, v, d) -> {
			String raw = d.readString(k);
			int atIndex = raw.indexOf('@');
			ObjectProgression progression = new ObjectProgression(new RWLowerCaseHashMap<RWDoublePair>(1, 1));
			for (String part : (atIndex == -1 ? raw : raw.substring(atIndex + 1)).split(",")) {
				String[] prog = part.split("/");
				progression.setPart(prog[0], Double.parseDouble(prog[1]), Double.parseDouble(prog[2]));
			}
			return progression;
		});
		RWLowerCaseHashMap<UUID> randomPlayerCache = branchData.readSimpleMap("randomPlayerCache", String.class, new RWLowerCaseHashMap<>(5, 1f), (k, v, r) -> r.readSerialized(k, UUID.class));
		return new Branch(branchId, objectId, individual, hideChat != null && hideChat, waitTicks == null ? -1 : waitTicks, timeLimitTicks == null ? -1 : timeLimitTicks, lastObjectProgression, divergeChoices, objectProgression, randomPlayerCache);
	}

}
