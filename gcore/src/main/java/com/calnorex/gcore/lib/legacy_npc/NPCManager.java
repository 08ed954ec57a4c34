package com.calnorex.gcore.lib.legacy_npc;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.data.usernpcs.UserNPC;
import com.calnorex.gcore.data.usernpcs.UserNPCs;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

/**
 * The packet NPCs of the core plug-in (configured in its folder npcs/, one file per NPC id): each player has the NPCs
 * shown to them spawned on their client when they join (as configured, or as changed for them: UserNPCs), and clicking
 * one calls a PlayerInteractedNPCEvent. NPCs look at players closer than their target distance. Exists while the core
 * plug-in and ProtocolLib are enabled.
 */
public final class NPCManager implements Listener {

	/**
	 * Volatile for the double-checked creation in inst().
	 */
	private static volatile NPCManager instance = null;

	/**
	 * @return the manager (created and loaded on the first call while the core plug-in is enabled), or null if the core
	 *         plug-in or ProtocolLib isn't enabled
	 */
	public static NPCManager inst() {
		GCore core = GCore.inst();
		if (core == null || !core.isEnabled() || !PluginUtils.isPluginEnabled("ProtocolLib")) return null;
		// A manager made for an earlier core instance is replaced, so the new one loads the
		// configurations again.
		if (instance == null || instance.plugin != core) {
			synchronized (NPCManager.class) {
				if (instance == null || instance.plugin != core) {
					NPCManager manager = new NPCManager(core);
					// Assigned before enable(), so spawnShown's check that this is the current
					// manager passes for players spawned while enabling.
					instance = manager;
					manager.enable();
				}
			}
		}
		return instance;
	}

	private final GCore plugin;
	private final ElementsContainer<ElementNPC> configs;
	/**
	 * Player UUID to NPC id to that player's NPC; concurrent because the packet listener may read
	 * it off the main thread.
	 */
	private final Map<UUID, Map<Integer, NPC>> npcs = new ConcurrentHashMap<>();

	private NPCManager(GCore plugin) {
		this.plugin = plugin;
		this.configs = new ElementsContainer<ElementNPC>(plugin, "NPC", ElementNPC.class, plugin.getDataFile("npcs/")) {
			@Override
			protected ElementNPC createElement(File file, String id) {
				return new ElementNPC(file, id);
			}
		};
	}

	private void enable() {
		configs.load();
		Bukkit.getPluginManager().registerEvents(this, plugin);
		ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, PacketType.Play.Client.USE_ENTITY) {
			@Override
			public void onPacketReceiving(PacketEvent event) {
				onUse(event);
			}
		});
		// Every 5 ticks, a quarter of a second at 20 ticks per second.
		Bukkit.getScheduler().runTaskTimer(plugin, this::lookAtPlayers, 5L, 5L);
		// Players already online when the manager is created get their NPCs too.
		Bukkit.getOnlinePlayers().forEach(player -> spawnShown(player, 0));
	}

	// ----- get
	/** @return the configuration of that NPC, or null */
	public ElementNPC getNpcConfig(int id) {
		return configs.getElement(String.valueOf(id)).orNull();
	}

	/** @return the NPC of that id as the player sees it, or null if it isn't spawned for them */
	public NPC getNpc(Player player, int id) {
		if (player == null) return null;
		Map<Integer, NPC> map = npcs.get(player.getUniqueId());
		return map == null ? null : map.get(id);
	}

	// ----- spawn
	/**
	 * Spawns that NPC for the player (as configured, or as changed for them), unless it already is; it is sent to their
	 * client if it is in their world.
	 */
	public void spawnNpc(Player player, int id) {
		ElementNPC config = getNpcConfig(id);
		// An NPC already present for the player is not rebuilt; removeNpc must come first for
		// changes to be picked up.
		if (player == null || config == null || getNpc(player, id) != null) return;
		NPC npc = build(player, config);
		if (npc == null) return;
		// Recorded even when not sent to the client, so getNpc finds it; spawn() is only called
		// when the player is in its world.
		npcs.computeIfAbsent(player.getUniqueId(), __ -> new ConcurrentHashMap<>()).put(id, npc);
		if (player.getWorld().equals(npc.getLocation().getWorld())) {
			npc.spawn();
		}
	}

	/** Removes that NPC for the player. */
	public void removeNpc(Player player, NPC npc) {
		npc.despawn();
		Map<Integer, NPC> map = npcs.get(player.getUniqueId());
		if (map != null) {
			map.remove(npc.getId(), npc);
		}
	}

	private NPC build(Player player, ElementNPC config) {
		Replacer replacer = Replacer.justPlayer(player);
		UserNPCs user = UserNPCs.get(player);
		// The player's NPC data is keyed by the id as text.
		UserNPC data = user == null ? null : user.getNPC(String.valueOf(config.getNpcId()));
		// Each field comes from the player's data when set there, otherwise from the configuration
		// parsed for that player.
		Location location = data != null && data.getLocation() != null ? Serializer.LOCATION.deserialize(data.getLocation()) : config.getLocation().parse(replacer).orNull();
		if (location == null) return null;
		String name = data != null && data.getName() != null ? data.getName() : config.getName().parse(replacer).orElse("NPC");
		String skinData = data != null && data.getSkinData() != null ? data.getSkinData() : config.getSkinData().parse(replacer).orNull();
		String skinSignature = data != null && data.getSkinSignature() != null ? data.getSkinSignature() : config.getSkinSignature().parse(replacer).orNull();
		double targetDistance = data != null && data.getTargetDistance() != null ? data.getTargetDistance() : config.getTargetDistance().parse(replacer).orElse(0d);
		List<NPCStatus> status = data != null && data.getStatus() != null ? data.getStatus() : config.getStatus().parse(replacer).orElse(new ArrayList<>());
		// The player's items take precedence, and their null entries fall back to the
		// configuration; 6 is the number of equipment slots.
		ItemStack[] items = data != null ? data.getItems() : new ItemStack[6];
		List<ElementItem> configItems = config.getItems();
		for (int i = 0; i < items.length; ++i) {
			// configItems follows the same slot order as the array.
			if (items[i] == null) items[i] = configItems.get(i).parse(replacer).orNull();
		}
		return new NPC(config.getNpcId(), player, name, skinData, skinSignature, location, targetDistance, status, items);
	}

	private boolean isShown(Player player, ElementNPC config) {
		UserNPCs user = UserNPCs.get(player);
		UserNPC data = user == null ? null : user.getNPC(String.valueOf(config.getNpcId()));
		return data != null && data.getShown() != null ? data.getShown() : config.getShown().parse(Replacer.justPlayer(player)).orElse(true);
	}

	/**
	 * Spawns the NPCs shown to the player, once their NPC data is loaded (asked again every 5 ticks, at most 20 times).
	 */
	private void spawnShown(Player player, int attempt) {
		// Retrying stops once the player leaves or this manager has been replaced.
		if (!player.isOnline() || instance != this) return;
		// The player's NPC data may not be loaded yet at join; after 20 tries (100 ticks, about 5
		// seconds), the NPCs are spawned from configuration only.
		if (UserNPCs.get(player) == null && attempt < 20) {
			Bukkit.getScheduler().runTaskLater(plugin, () -> spawnShown(player, attempt + 1), 5L);
			return;
		}
		for (ElementNPC config : configs.values()) {
			// NPCs whose file had load errors or whose id isn't a number are skipped.
			if (config.getLoadErrors().isEmpty() && config.getNpcId() >= 0 && isShown(player, config)) {
				spawnNpc(player, config.getNpcId());
			}
		}
	}

	// ----- events
	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent event) {
		spawnShown(event.getPlayer(), 0);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onQuit(PlayerQuitEvent event) {
		// Only the records are dropped; the next join builds the NPCs again.
		npcs.remove(event.getPlayer().getUniqueId());
	}

	/** A player clicked an entity: if it's one of their NPCs, a PlayerInteractedNPCEvent is called (on the main thread). */
	private void onUse(PacketEvent event) {
		Player player = event.getPlayer();
		Integer entityId = event.getPacket().read("entityId");
		EntityUseAction action = event.getPacket().read("action");
		Map<Integer, NPC> map = npcs.get(player.getUniqueId());
		// INTERACT_AT is skipped because the client sends it along with INTERACT on one right
		// click; keeping it would call the event twice.
		if (entityId == null || action == null || action == EntityUseAction.INTERACT_AT || map == null) return;
		for (NPC npc : map.values()) {
			if (npc.getEntityId() == entityId && npc.isSpawned()) {
				// Cancelled because the server has no such entity to handle it.
				event.setCancelled(true);
				NPCInteraction interaction = action == EntityUseAction.ATTACK ? NPCInteraction.ATTACK : NPCInteraction.INTERACT;
				// The packet may arrive off the main thread, so the event is called on the main
				// thread.
				BukkitThread.SYNC.operate(plugin, () -> Bukkit.getPluginManager().callEvent(new PlayerInteractedNPCEvent(player, npc, interaction)));
				return;
			}
		}
	}

	/** NPCs turn to their player when closer than their target distance. */
	private void lookAtPlayers() {
		for (Player player : Bukkit.getOnlinePlayers()) {
			Map<Integer, NPC> map = npcs.get(player.getUniqueId());
			if (map == null) continue;
			// This is the player's feet, so dy compares feet to the NPC's feet.
			Location eye = player.getLocation();
			for (NPC npc : map.values()) {
				Location location = npc.getLocation();
				if (!npc.isSpawned() || npc.getTargetDistance() <= 0d || !eye.getWorld().equals(location.getWorld()) || eye.distance(location) > npc.getTargetDistance()) continue;
				double dx = eye.getX() - location.getX(), dy = eye.getY() - location.getY(), dz = eye.getZ() - location.getZ();
				// Minecraft yaw: 0 faces +z and 90 faces -x; a player 1 block towards -x (dx = -1,
				// dz = 0) gives atan2(1, 0) = 90.
				float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
				// Pitch is negative when looking up: a player 1 block higher at a horizontal
				// distance of 1 gives -45.
				float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
				npc.look(yaw, pitch);
			}
		}
	}

}
