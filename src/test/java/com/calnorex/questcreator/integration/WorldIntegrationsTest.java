/*
 * Drives each supported mob, loot, shop and island plug-in through the quest objects that listen
 * to it, with one test per plug-in or pair of plug-ins. Each test declares a chained quest,
 * enables only the plug-ins it needs, joins Alex and starts the quest, then fires plug-in actions
 * and reads the progress text. That text shows the current object, its goal id and its count, so
 * each assertion also shows which object the chain has reached. Server ticks give the timed and
 * server-side objects time to run before a check.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bgsoftware.superiorskyblock.SuperiorSkyblockPlugin;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.missions.Mission;
import com.bgsoftware.superiorskyblock.api.upgrades.Upgrade;
import com.bgsoftware.wildstacker.WildStackerPlugin;
import com.codisimus.plugins.phatloots.PhatLoots;
import com.codisimus.plugins.phatloots.PhatLootsAPI;
import com.nisovin.shopkeepers.api.ShopkeepersAPI;
import com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper;
import com.nisovin.shopkeepers.api.shopkeeper.TradingRecipe;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import io.lumine.xikage.mythicmobs.mobs.MobManager;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import me.hexedhero.pp.PinataParty;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The integrations with the plug-ins of mobs, loot, shops and islands: MythicMobs, PhatLoots, PinataParty, Shopkeepers,
 * SuperiorSkyblock2 and WildStacker.
 */
class WorldIntegrationsTest extends QCTest {

	@Test
	void mythicMobs() {
		// Objects a and b act on the server: a spawns four kings at the SINGLE location and links
		// them to the quest, and b sends them the rage signal. Objects c, d and e wait for a kill
		// by the player, a nearby death and a wolfy kill. Object f, which has no goals, handles
		// the kings still linked to the quest.
		chain("mobs", "a: {type: SERVER_MYTHICMOBS_MOBS_SPAWN, position: {type: SINGLE, location: 'world,10,64,10'}, link_to_quest: true, goals: {g: {mobs: [king], goal: 4}}}",
				"b: {type: SERVER_MYTHICMOBS_MOBS_SIGNAL, position: {type: WORLDS, worlds: [world]}, signal: rage, goals: {g: {mobs: [king], goal: 4}}}",
				"c: {type: PLAYER_MYTHICMOBS_MOBS_KILL, goals: {g: {factions: [undead]}}}",
				"d: {type: PLAYER_MYTHICMOBS_MOBS_DEATH_NEARBY, max_distance: 20, goals: {g: {mobs: [king]}}}",
				"e: {type: SERVER_MYTHICMOBS_MOBS_KILL, position: {type: WORLDS, worlds: [world]}, goals: {g: {mobs: [wolfy]}}}",
				"f: {type: SERVER_MYTHICMOBS_MOBS_KILL_LINKED, position: {type: WORLDS, worlds: [world]}}");
		start("MythicMobs");
		MobManager mobs = MythicMobs.inst().getMobManager();
		mobs.registerMobType(new MythicMob("king", EntityType.SKELETON, "Skeleton King", "undead"));
		mobs.registerMobType(new MythicMob("wolfy", EntityType.WOLF, "Wolfy", "beasts"));
		Player alex = join("Alex");
		server.move("Alex", null, 0, 64, 0);
		run("qc start Alex mobs");
		// The sixty ticks let a spawn the kings and b signal them before they are inspected.
		server.tick(60);

		// The list is copied so that later deaths can't change what kings.get(i) refers to. Goal 4
		// of a gives the size, and the SINGLE location gives block x 10.
		List<ActiveMob> kings = List.copyOf(mobs.getActiveMobs());
		assertEquals(4, kings.size());
		assertTrue(kings.stream().allMatch(king -> king.getReceivedSignals().equals(List.of("rage")) && king.getEntity().getBukkitEntity().getLocation().getBlockX() == 10));
		// A wolfy belongs to the beasts faction, not undead, so this kill leaves c at 0/1.
		act(() -> MythicMobs.inst().killMob(alex, mobs.spawnMob(mobs.getMythicMob("wolfy"), alex.getLocation(), 1)));
		assertEquals("c (g) : 0/1", progress("Alex"));
		// A king is undead, so this kill completes c and makes d current.
		act(() -> MythicMobs.inst().killMob(alex, kings.get(0)));
		// a king dies 40 blocks away, then one nearby
		server.move("Alex", null, 50, 64, 10);
		// Fire kills the king with no player involved. Alex stands at x 50 and the kings at x 10,
		// which is 40 blocks apart, more than max_distance 20, so d stays at 0/1.
		act(() -> server.damage((LivingEntity) kings.get(1).getEntity().getBukkitEntity(), DamageCause.FIRE, 1000));
		assertEquals("d (g) : 0/1", progress("Alex"));
		server.move("Alex", null, 0, 64, 0);
		mobs.spawnMob(mobs.getMythicMob("wolfy"), alex.getLocation(), 1);
		// From 0,64,0 the king at 10,64,10 is about 14 blocks away, which is within 20, so this
		// death completes d.
		act(() -> server.damage((LivingEntity) kings.get(2).getEntity().getBukkitEntity(), DamageCause.FIRE, 1000));
		// The ticks let e and then f run before the quest is checked.
		server.tick(60);
		assertTrue(completed("Alex", "mobs"));
		assertTrue(mobs.getActiveMobs().isEmpty());
	}

	@Test
	void phatLootsAndPinataParty() {
		// Object a has the server loot the chest at 5,64,5, b needs two player loots, and c needs
		// two pinata hits.
		chain("loot", "a: {type: SERVER_PHATLOOTS_LOOT, position: {type: SINGLE, location: 'world,5,64,5'}}", "b: {type: PLAYER_PHATLOOTS_LOOT, goal: 2}",
				"c: {type: PLAYER_PINATA_PARTY_HIT_PINATA, goal: 2}");
		start("PhatLoots", "PinataParty");
		Player alex = join("Alex");
		Block chest = alex.getWorld().getBlockAt(5, 64, 5);
		PhatLoots.inst().addLootChest(chest, List.of(new ItemStack(Material.DIAMOND, 2)));
		run("qc start Alex loot");
		// During these ticks a gives the chest's two diamonds to Alex before b becomes current.
		server.tick(40);

		assertTrue(alex.getInventory().contains(Material.DIAMOND, 2));
		assertEquals("b (default) : 0/2", progress("Alex"));
		act(() -> PhatLootsAPI.loot(chest, alex));
		// The second loot reaches b's goal of 2 and moves the quest on to c.
		act(() -> PhatLootsAPI.loot(chest, alex));
		Entity pinata = PinataParty.inst().spawnPinata(alex.getLocation());
		// A hit on a zombie is not a pinata hit, so only the hit that follows counts, giving 1/2.
		act(() -> ((LivingEntity) server.spawn(alex.getWorld(), EntityType.ZOMBIE, 1, 64, 1)).damage(1, alex));
		act(() -> ((LivingEntity) pinata).damage(1, alex));
		assertEquals("c (default) : 1/2", progress("Alex"));
		act(() -> ((LivingEntity) pinata).damage(1, alex));
		assertTrue(completed("Alex", "loot"));
	}

	@Test
	void shopkeepers() throws IOException {
		// The saved model holds shopkeeper: 1 after Bob is picked, so id 2 is Tom. SameBase
		// matches any diamond whatever its meta.
		chain("trade", "a: {type: PLAYER_SHOPKEEPERS_ITEMS_TRADE, shopkeeper: 2, goals: {g: {item: {type: DIAMOND}, goal: 2, check: SameBase}}}");
		start("Shopkeepers");
		Player alex = join("Alex");
		Shopkeeper bob = ShopkeepersAPI.getShopkeeperRegistry().createShopkeeper(alex.getLocation(), EntityType.VILLAGER, "Bob");
		Shopkeeper tom = ShopkeepersAPI.getShopkeeperRegistry().createShopkeeper(alex.getLocation(), EntityType.VILLAGER, "Tom");
		// Each shopkeeper sells one diamond for one emerald, so ten emeralds cover all three
		// trades.
		TradingRecipe fromBob = bob.addOffer(new ItemStack(Material.DIAMOND), new ItemStack(Material.EMERALD), null);
		TradingRecipe fromTom = tom.addOffer(new ItemStack(Material.DIAMOND), new ItemStack(Material.EMERALD), null);
		server.give("Alex", Material.EMERALD, 10);
		run("qc start Alex trade");

		act(() -> bob.trade(alex, fromBob));
		act(() -> tom.trade(alex, fromTom));
		// Bob's trade was ignored and Tom's counted, giving 1/2.
		assertEquals("a (g) : 1/2", progress("Alex"));
		act(() -> tom.trade(alex, fromTom));
		assertTrue(completed("Alex", "trade"));

		// in the editor, the object's shopkeeper is the one right-clicked
		server.op("Alex", true);
		server.command("Alex", "qc edit");
		// These left clicks open the editor and walk down to object a's shopkeeper setting. The
		// last click starts the selection.
		for (int slot : new int[] { 10, 0, 36, 0, 1, 0, 42 }) server.click("Alex", slot, ClickType.LEFT, -1);
		assertTrue(messages(alex).endsWith("Click to select a shopkeeper"));
		// the cancel word isn't sent as chat: it ends the selection, which reopens the object's GUI
		server.chat("Alex", "cancel");
		// The last line of messages shows the object's GUI open again, with nothing chatted.
		assertTrue(messages(alex).substring(messages(alex).lastIndexOf('\n')).startsWith("\n[inventory] trade > branches.main.objects.a |"));
		// Clicking the same last slot as before starts the selection again.
		server.click("Alex", 42, ClickType.LEFT, -1);
		// Right-clicking Bob selects him, whose id is 1.
		server.interactEntity("Alex", bob.getEntity());
		server.click("Alex", 53, ClickType.LEFT, -1);
		// The model on disk now holds Bob's id, which replaces Tom's 2.
		assertTrue(Files.readString(file("QuestCreator", "quest_models/trade.yml").toPath()).contains("shopkeeper: 1"));
	}

	@Test
	void superiorSkyblock() {
		// The team model allows two players, which is the 2/2 in the coop message below.
		talk("team", "max_players: 2");
		// Objects b and c each name one upgrade and one mission, so generators and miner,
		// registered beside them, must not count.
		chain("island", "a: {type: PLAYER_SUPERIORSKYBLOCK_ISLAND_CREATE}", "b: {type: PLAYER_SUPERIORSKYBLOCK_ISLAND_UPGRADE, upgrade: hoppers}",
				"c: {type: PLAYER_SUPERIORSKYBLOCK_MISSION_COMPLETE, mission: farmer}",
				"d: {type: PLAYER_SUPERIORSKYBLOCK_ISLAND_BLOCKS_HAVE, wait_after_match_fail: 0, goals: {g: {types: [STONE], goal: 2}}}",
				"e: {type: PLAYER_SUPERIORSKYBLOCK_ISLAND_DISBAND}");
		start("SuperiorSkyblock2");
		SuperiorSkyblockPlugin skyblock = SuperiorSkyblockPlugin.inst();
		Upgrade hoppers = new Upgrade("hoppers"), generators = new Upgrade("generators");
		skyblock.getUpgrades().addUpgrade(hoppers);
		skyblock.getUpgrades().addUpgrade(generators);
		Mission farmer = new Mission("farmer"), miner = new Mission("miner");
		skyblock.getMissions().addMission(farmer);
		skyblock.getMissions().addMission(miner);
		Player alex = join("Alex");
		join("Bob");
		run("qc start Alex island");

		Island island = skyblock.createIsland(alex, alex.getLocation(), 50);
		server.settle();
		act(() -> skyblock.upgradeIsland(alex, generators));
		// Upgrading generators leaves b at 0/1, and only the hoppers upgrade below completes it.
		assertEquals("b (default) : 0/1", progress("Alex"));
		act(() -> skyblock.upgradeIsland(alex, hoppers));
		act(() -> skyblock.completeMission(alex, miner));
		// Completing miner is ignored, and farmer completes c, which makes d current.
		act(() -> skyblock.completeMission(alex, farmer));
		server.give("Alex", Material.STONE, 2);
		server.placeBlock("Alex", 1, 64, 1, Material.STONE);
		// The ticks let d count the stone on the island: one block placed gives 1/2, and the
		// second placement brings it to 2/2.
		server.tick(40);
		assertEquals("d (default) : 1/2", progress("Alex"));
		server.placeBlock("Alex", 2, 64, 1, Material.STONE);
		server.tick(40);
		// the island's members make the coop
		skyblock.addMember(island, server.player("Bob"));
		// Adding Bob to Alex's island puts him in Alex's coop, which fills the team's two places.
		assertTrue(coop("Alex", "Bob").contains("You joined the coop of Alex for the quest team (2/2)."));
		act(() -> skyblock.disbandIsland(island));
		assertTrue(completed("Alex", "island"));
	}

	@Test
	void wildStacker() {
		chain("stacks", "a: {type: PLAYER_ITEMS_PICKUP, goals: {g: {item: {type: APPLE}, goal: 10, check: SameBase}}}",
				"b: {type: PLAYER_ENTITIES_BREED, goals: {g: {types: [COW], goal: 4}}}");
		start("WildStacker");
		WildStackerPlugin stacker = WildStackerPlugin.getPlugin();
		Player alex = join("Alex");
		run("qc start Alex stacks");

		// an apple that stands for ten
		Item apples = alex.getWorld().dropItem(alex.getLocation(), new ItemStack(Material.APPLE));
		// WildStacker's stack amount of 10, not the single apple in the ItemStack, is what a
		// counts against its goal of 10, so one pickup completes a.
		stacker.setStackAmount(apples, 10);
		server.pickup("Alex", apples);
		assertEquals("b (g) : 0/4", progress("Alex"));
		// smart breeding: WildStacker, not the server, breeds two fed cows (one calf, counted once), then a stack of six (a calf standing for three)
		alex.getInventory().setItemInMainHand(new ItemStack(Material.WHEAT, 3));
		// The three wheat in hand cover three feedings: these two cows and the stack below.
		server.interactEntity("Alex", server.spawn(alex.getWorld(), EntityType.COW, 1, 64, 1));
		server.interactEntity("Alex", server.spawn(alex.getWorld(), EntityType.COW, 2, 64, 1));
		server.tick(2);
		// The pair gives one calf, counted once, so b shows 1/4.
		assertEquals("b (g) : 1/4", progress("Alex"));
		Entity stack = server.spawn(alex.getWorld(), EntityType.COW, 9, 64, 9);
		stacker.setStackAmount(stack, 6);
		server.interactEntity("Alex", stack);
		server.tick(2);
		// The stack of six gives three calves, and 1 + 3 reaches b's goal of 4.
		assertTrue(completed("Alex", "stacks"));
	}

}
