/*
 * Covers every item object in one chained quest, each completed through its own block, inventory
 * view or server action. Further tests check inventory objects across two running quests. When the
 * quests want different items, each counts its own gain; when they want the same item, the gain
 * goes to only one of them. The last test shows an unknown enchantment key stopping the quest from
 * starting and logging its location.
 */
package com.calnorex.questcreator.playerobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** the objects of items: acquired, required, eaten, put in and taken from chests, crafted, dropped, enchanted, fished, used, smelted, brewed, picked up, repaired, thrown, traded */
class ItemObjectsTest extends QCTest {

	@Test
	void items() {
		chain("items",
				"acquire: {type: PLAYER_ITEMS_ACQUIRE, goals: {a: {item: {type: DIAMOND}, goal: 3}}}",
				"require: {type: PLAYER_ITEMS_REQUIRE, items: {items: {a: {item: {type: DIAMOND}, goal: 4}}}}",
				"consume: {type: PLAYER_ITEMS_CONSUME, goals: {a: {item: {type: APPLE}}}}",
				"put: {type: PLAYER_ITEMS_CONTAINER_PUT, inventory_types: [CHEST], goals: {a: {item: {type: COAL}, goal: 5}}}",
				"take: {type: PLAYER_ITEMS_CONTAINER_TAKE, goals: {a: {item: {type: COAL}, goal: 5}}}",
				"craft: {type: PLAYER_ITEMS_CRAFT, goals: {a: {item: {type: STICK}, goal: 4}}}",
				"drop: {type: PLAYER_ITEMS_DROP, goals: {a: {item: {type: DIRT}}}}",
				"enchant: {type: PLAYER_ITEMS_ENCHANT, goals: {a: {item: {type: IRON_SWORD}, check: SameBase}}}",
				"fish: {type: PLAYER_ITEMS_FISH, goals: {a: {item: {type: COD}}}}",
				"use: {type: PLAYER_ITEMS_INTERACT, click_type: RIGHT_CLICK, goals: {a: {item: {type: STICK}}}}",
				"melt: {type: PLAYER_ITEMS_MELT, goals: {a: {item: {type: IRON_INGOT}, goal: 2, take: true}}}",
				"brew: {type: PLAYER_ITEMS_BREW, goals: {a: {item: {type: POTION}, goal: 3}}}",
				"pickup: {type: PLAYER_ITEMS_PICKUP, goals: {a: {item: {type: EMERALD}}}}",
				"repair: {type: PLAYER_ITEMS_REPAIR, goals: {a: {item: {type: IRON_SWORD}, check: SameBase}}}",
				"throw: {type: PLAYER_ITEMS_THROW, goals: {a: {item: {type: SNOWBALL}}}}",
				"trade: {type: PLAYER_ITEMS_TRADE, goals: {a: {item: {type: EMERALD}}}}");
		start();
		Player p = join("Alex");
		startQuest("Alex", "items");
		World w = p.getWorld();
		Location l = p.getLocation();
		int x = l.getBlockX() + 2, y = l.getBlockY(), z = l.getBlockZ();

		server.give("Alex", Material.DIAMOND, 2);
		server.tick(20);
		// Two diamonds are short of acquire's goal of 3, and the third completes it.
		assertFalse(said(p).contains("done acquire"));
		server.give("Alex", Material.DIAMOND, 1);
		server.tick(20);
		assertDone(p, "acquire");
		server.tick(20);
		// Require needs 4, and the three diamonds held are not enough, so one more is given.
		assertFalse(said(p).contains("done require"));
		server.give("Alex", Material.DIAMOND, 1);
		server.tick(20);
		assertDone(p, "require");

		hold(p, Material.APPLE);
		server.consume("Alex");
		assertDone(p, "consume");

		server.setBlock(w, x, y, z, Material.CHEST);
		p.getInventory().setItem(9, new ItemStack(Material.COAL, 5));
		server.interactBlock("Alex", x, y, z);
		// In a single chest view, slots 0 to 26 are the chest's, so slot 27 is the player's
		// inventory slot 9, where the coal was put.
		server.click("Alex", 27, ClickType.SHIFT_LEFT, -1);
		server.closeInventory("Alex");
		assertDone(p, "put");
		server.interactBlock("Alex", x, y, z);
		// Shift-clicking chest slot 0 takes the five coal back, which meets take's goal of 5.
		server.click("Alex", 0, ClickType.SHIFT_LEFT, -1);
		server.closeInventory("Alex");
		assertDone(p, "take");

		server.setBlock(w, x, y, z, Material.CRAFTING_TABLE);
		server.interactBlock("Alex", x, y, z);
		// Slot 0 of a crafting view is the result slot, so clicking it takes the four sticks as a
		// craft.
		p.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.STICK, 4));
		server.click("Alex", 0, ClickType.LEFT, -1);
		server.closeInventory("Alex");
		assertDone(p, "craft");

		hold(p, Material.DIRT);
		server.drop("Alex");
		assertDone(p, "drop");

		server.setBlock(w, x, y, z, Material.ENCHANTING_TABLE);
		server.interactBlock("Alex", x, y, z);
		p.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.IRON_SWORD));
		server.enchant("Alex", 0);
		server.closeInventory("Alex");
		assertDone(p, "enchant");

		server.fish("Alex", Material.COD, null);
		assertDone(p, "fish");

		hold(p, Material.STICK);
		server.setBlock(w, x, y, z, Material.STONE);
		server.interactBlock("Alex", x, y, z);
		assertDone(p, "use");

		p.getInventory().setItemInMainHand(null);
		server.setBlock(w, x, y, z, Material.FURNACE);
		w.getBlockAt(x, y, z).getContainerInventory().setItem(0, new ItemStack(Material.IRON_ORE, 2));
		server.interactBlock("Alex", x, y, z);
		server.closeInventory("Alex");
		// no smelting onto another item in the output
		w.getBlockAt(x, y, z).getContainerInventory().setItem(2, new ItemStack(Material.GOLD_INGOT));
		// The blocked smelt throws and leaves the one gold ingot in the output.
		assertThrows(IllegalStateException.class, () -> server.smelt(w, x, y, z));
		assertEquals(1, w.getBlockAt(x, y, z).getContainerInventory().getItem(2).getAmount());
		w.getBlockAt(x, y, z).getContainerInventory().setItem(2, null);
		// each smelted ingot counts, and is taken from the furnace
		for (int i = 0; i < 2; ++i) {
			server.smelt(w, x, y, z);
			server.tick(2);
			// With take: true each ingot is removed from output slot 2, which frees the slot for
			// the second smelt.
			assertNull(w.getBlockAt(x, y, z).getContainerInventory().getItem(2));
		}
		assertDone(p, "melt");

		server.setBlock(w, x, y, z, Material.BREWING_STAND);
		// The three potions in slots 0 to 2 and the nether wart in slot 3 brew three potions,
		// which meets brew's goal of 3.
		for (int slot = 0; slot < 3; ++slot) w.getBlockAt(x, y, z).getContainerInventory().setItem(slot, new ItemStack(Material.POTION));
		w.getBlockAt(x, y, z).getContainerInventory().setItem(3, new ItemStack(Material.NETHER_WART));
		server.interactBlock("Alex", x, y, z);
		server.closeInventory("Alex");
		server.brew(w, x, y, z);
		server.tick(2);
		assertDone(p, "brew");

		server.pickup("Alex", w.dropItem(l, new ItemStack(Material.EMERALD)));
		assertDone(p, "pickup");

		server.setBlock(w, x, y, z, Material.ANVIL);
		server.interactBlock("Alex", x, y, z);
		// Slot 2 of an anvil view is its result slot.
		p.getOpenInventory().getTopInventory().setItem(2, new ItemStack(Material.IRON_SWORD));
		server.click("Alex", 2, ClickType.LEFT, -1);
		server.closeInventory("Alex");
		assertDone(p, "repair");

		hold(p, Material.SNOWBALL);
		server.setBlock(w, x, y, z, Material.STONE);
		// Right-clicking with a snowball in hand throws it.
		server.interactBlock("Alex", x, y, z);
		assertDone(p, "throw");

		p.getInventory().setItemInMainHand(null);
		Entity villager = server.spawn(w, EntityType.VILLAGER, x, y, z);
		// a trade that doesn't count leaves the villager for one that does
		for (Material got : new Material[] { Material.BREAD, Material.EMERALD }) {
			server.interactEntity("Alex", villager);
			// Slot 2 of the merchant view is the result. Bread is taken first and doesn't match
			// emerald, so only the second pass completes trade.
			p.getOpenInventory().getTopInventory().setItem(2, new ItemStack(got));
			server.click("Alex", 2, ClickType.LEFT, -1);
			server.closeInventory("Alex");
		}
		assertDone(p, "trade");
	}

	@Test
	void inventoryObjectsOfTwoQuests() {
		model("gems", "a: {type: PLAYER_ITEMS_ACQUIRE, goals: {g: {item: {type: DIAMOND}, goal: 3}}, goto: QUEST_SUCCESS}");
		model("iron", "a: {type: PLAYER_ITEMS_REQUIRE, items: {items: {g: {item: {type: IRON_INGOT}, goal: 4}}}, goto: QUEST_SUCCESS}");
		start();
		join("Alex");
		server.console("qc start Alex gems");
		server.console("qc start Alex iron");
		server.give("Alex", Material.DIAMOND, 2);
		server.give("Alex", Material.IRON_INGOT, 1);
		server.tick(20);
		// each quest sees the change once
		String progress = run("qc progress Alex");
		// The items differ, so each quest counts its own gain: 2 of 3 diamonds and 1 of 4 iron
		// ingots.
		assertTrue(progress.contains("a (g) : 2/3") && progress.contains("a (g) : 1/4"), progress);
	}

	/** with concurrent_event_progression off (the default), items gained count for one of two quests waiting for them */
	@Test
	void inventoryChangeOfTwoQuestsCountsOnce() {
		model("ga", "o: {type: PLAYER_ITEMS_ACQUIRE, goals: {d: {item: {type: DIAMOND}, goal: 3}}}");
		model("gb", "o: {type: PLAYER_ITEMS_ACQUIRE, goals: {d: {item: {type: DIAMOND}, goal: 3}}}");
		start();
		join("Alex");
		server.console("qc start Alex ga");
		server.console("qc start Alex gb");
		server.tick(20);
		server.give("Alex", Material.DIAMOND, 2);
		server.tick(20);
		String progress = run("qc progress Alex");
		// The assertion doesn't fix which quest got the diamonds: it needs one at 2/3 and the
		// other still at 0/3.
		assertTrue(progress.contains("o (d) : 2/3") && progress.contains("o (d) : 0/3"), progress);
	}

	@Test
	void unknownEnchantmentIsALoadError() {
		model("ench", "a: {type: PLAYER_ITEMS_ENCHANT, goals: {g: {item: {type: IRON_SWORD, enchantments: {SUPER_LUCK: 3}}}}}");
		start();
		join("Alex");
		// The error keeps the quest from starting, and the log gives the file and the key path
		// down to the enchantment.
		assertEquals("The quest ench couldn't start.", run("qc start Alex ench"));
		assertTrue(logged.removeAll(List.of("SEVERE [QuestCreator] Found 1 error in quest model 'ench' :",
				"SEVERE [QuestCreator] - quest_models/ench.yml (branches.main.objects.a.goals.g.item.enchantments) : unknown key 'SUPER_LUCK'")), logged.toString());
	}

}
