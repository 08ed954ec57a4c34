/*
 * Holds server-wide quest data in one local JSON file: items to give players on respawn, entities
 * linked to quests, entities spawned by spawners, and server variables. Each mutator calls
 * setToSave only when the content actually changed. wrapJsonData copies the state into a Wrapper
 * for saving, and unwrapJsonData merges loaded data back in. After loading, onPulledAll adds
 * configured server variables that are missing from storage. The placed-block methods forward to
 * the per-chunk board.
 */
package com.calnorex.questcreator.data;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.data.board.singleton.SingletonBoardLocalJson;
import com.calnorex.gcore.lib.entity.EntityUtils;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class BoardLocalQC extends SingletonBoardLocalJson<BoardLocalQC.Wrapper> {

	private static BoardLocalQC instance = null;
	public static BoardLocalQC inst() { return instance; }

	public BoardLocalQC() {
		super(QuestCreator.inst(), "questcreator_local", 20 * 60 * 60, Wrapper.class, false);
		// inst() returns null until this board has been constructed.
		BoardLocalQC.instance = this;
	}

	/**
	 * Only variables absent from storage take their configured value, so stored values win. A null
	 * configured value goes through setServerVariable and deletes the variable instead.
	 */
	protected void onPulledAll() {
		ConfigQC.serverVariables.forEach((variable, def) -> {
			if (!serverVariables.containsKey(variable)) {
				setServerVariable(variable, def);
			}
		});
	}

	// ----- fields
	private Map<UUID, List<ItemStack>> respawnGive = new HashMap<>();
	private Map<UUID, UUID> linkedQuestEntities = new HashMap<>();
	private Set<UUID> spawnerSpawnedEntities = new HashSet<>();
	private RWLowerCaseHashMap<String> serverVariables = new RWLowerCaseHashMap<>(5, 1f);

	// ----- access
	public Map<UUID, List<ItemStack>> getRespawnGive() { return Collections.unmodifiableMap(respawnGive); }
	/**
	 * An unknown player gets an empty unmodifiable list. That new list is not stored in the map.
	 */
	public List<ItemStack> getRespawnGive(UUID player) { return Collections.unmodifiableList(respawnGive.getOrDefault(player, new ArrayList<>())); }
	public Map<UUID, UUID> getLinkedQuestEntities() { return Collections.unmodifiableMap(linkedQuestEntities); }
	public Set<UUID> getSpawnerSpawnedEntities() { return Collections.unmodifiableSet(spawnerSpawnedEntities); }
	public boolean wasSpawnedBySpawner(Entity entity) { return spawnerSpawnedEntities.contains(entity.getUniqueId()); }

	// ----- modification
	public void clearRespawnGive(UUID player) {
		if (respawnGive.containsKey(player)) {
			respawnGive.remove(player);
			setToSave();
		}
	}

	public void addRespawnGive(UUID player, ItemStack item) {
		// Always schedules a save, since an add always changes the list. The same item may be
		// added more than once.
		respawnGive.computeIfAbsent(player, __ -> new ArrayList<>()).add(item);
		setToSave();
	}

	public void setLinkedQuestEntity(UUID mob, UUID quest) {
		// put returns the previous quest for this mob. The board is saved only when that differs,
		// so linking the same pair again writes nothing.
		if (!Objects.equals(quest, linkedQuestEntities.put(mob, quest))) {
			setToSave();
		}
	}

	public void setSpawnerSpawnedEntity(UUID mob) {
		if (spawnerSpawnedEntities.add(mob)) {
			setToSave();
		}
	}
	
	/**
	 * Drops UUIDs whose entity lookup returns null, then compares the combined sizes to decide
	 * whether to save. For example, 3 links plus 2 spawner entries with one of each gone gives 5
	 * before and 3 after, so a save is scheduled.
	 */
	public void cleanEntities() {
		int size = linkedQuestEntities.size() + spawnerSpawnedEntities.size();
		CollectionUtils.iterate(linkedQuestEntities.entrySet(), (next, it) -> {
			if (EntityUtils.getEntityByUUID(next.getKey()) == null) { it.remove(); }
		});
		CollectionUtils.iterate(spawnerSpawnedEntities, (next, it) -> {
			if (EntityUtils.getEntityByUUID(next) == null) { it.remove(); }
		});
		if (size != linkedQuestEntities.size() + spawnerSpawnedEntities.size()) {
			setToSave();
		}
	}

	public void removeLinkedQuestEntity(UUID mob) {
		if (linkedQuestEntities.remove(mob) != null) {
			setToSave();
		}
	}

	public void removeSpawnerSpawnedEntity(UUID mob) {
		if (spawnerSpawnedEntities.remove(mob)) {
			setToSave();
		}
	}

	// ----- board

	// variables
	public Set<String> getServerVariables() {
		return Collections.unmodifiableSet(serverVariables.copyKeys());
	}

	public boolean hasServerVariable(String variable) {
		return serverVariables.containsKey(variable);
	}

	public String getServerVariable(String variable) {
		String value = serverVariables.get(variable);
		// Lookup order is the stored value, then the configured default, then "0". An unknown
		// variable with no default reads as "0".
		return value != null ? value : ConfigQC.defaultVariables.getOrDefault(variable, "0");
	}

	public double getServerVariableAsDouble(String variable) {
		// A value that does not parse as a number reads as 0.
		Double value = NumberUtils.doubleOrNull(getServerVariable(variable));
		return value != null ? value : 0D;
	}

	public void setServerVariable(String variable, String value) {
		// A null value means delete. Otherwise the board is saved only when replaceIfNot reports a
		// change.
		if (value == null) {
			deleteServerVariable(variable);
		} else if (serverVariables.replaceIfNot(variable, value)) {
			setToSave();
		}
	}

	public void deleteServerVariable(String variable) {
		if (serverVariables.remove(variable) != null) {
			setToSave();
		}
	}

	// redirects
	@Deprecated
	public boolean wasPlacedByPlayer(BlockState block) { return BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(block); }

	@Deprecated
	public boolean wasPlacedByPlayer(Block block) { return BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(block); }

	@Deprecated
	public void setPlacedByPlayer(Block block) { BoardLocalPlayerBlocksQC.inst().setPlacedByPlayer(block); }

	@Deprecated
	public void setPlacedByPlayer(String world, int x, int y, int z, Mat type) { BoardLocalPlayerBlocksQC.inst().setPlacedByPlayer(world, x, y, z, type); }

	@Deprecated
	public void removePlacedByPlayer(Block block) { BoardLocalPlayerBlocksQC.inst().removePlacedByPlayer(block); }

	// ----- boilerplate
	public File getFile() {
		return QuestCreator.inst().getDataFile("data_v6/local.json");
	}

	/**
	 * Data holder for the saved file. Linked entities travel under linkedQuestEntitiesMap,
	 * although the live field has a different name.
	 */
	public static class Wrapper {
		private Map<UUID, List<ItemStack>> respawnGive;
		private Set<UUID> spawnerSpawnedEntities;
		private Map<UUID, UUID> linkedQuestEntitiesMap;
		private Map<String, String> serverVariables;
	}

	@Override
	protected void wrapJsonData(Wrapper wrapper) {
		wrapper.respawnGive = respawnGive;
		wrapper.spawnerSpawnedEntities = spawnerSpawnedEntities;
		wrapper.linkedQuestEntitiesMap = linkedQuestEntities;
		// Server variables are copied, while the other three collections are handed over as the
		// live objects.
		wrapper.serverVariables = serverVariables.copy();
	}

	@Override
	protected void unwrapJsonData(Wrapper wrapper) {
		// Each field is null-checked because a loaded file may lack it. putAll merges loaded data
		// into the current state instead of replacing it.
		if (wrapper.respawnGive != null) { respawnGive.putAll(wrapper.respawnGive); }
		if (wrapper.linkedQuestEntitiesMap != null) { linkedQuestEntities.putAll(wrapper.linkedQuestEntitiesMap); }
		if (wrapper.spawnerSpawnedEntities != null) { spawnerSpawnedEntities.addAll(wrapper.spawnerSpawnedEntities); }
		if (wrapper.serverVariables != null) { serverVariables.putAll(wrapper.serverVariables); }
	}

}
