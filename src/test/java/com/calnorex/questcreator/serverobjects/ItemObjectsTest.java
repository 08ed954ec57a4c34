/*
 * Exercises the item server objects inside quests and checks the inventory and the dropped item
 * entities they leave. The tests cover giving, taking, modifying, dropping and clearing in one
 * chain; a count that picks among items or repeats one; items needed before an object runs, with
 * its fail route; and the quest tag that linked items carry until the quest ends, by success or by
 * failure.
 */
package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * SERVER_ITEMS_GIVE, _TAKE, _MODIFY, _DROP and _CLEAR, their counts, the items a timer action needs and items linked to
 * the quest.
 */
class ItemObjectsTest extends QCTest {

	@Test
	void giveTakeModifyDropThenClear() {
		// c matches the sword by its base type despite the name and lore that a gave it. e holds
		// the chain until a later tick, so the checks right after startQuest see the items before
		// f clears them.
		chain("items",
				"a: {type: SERVER_ITEMS_GIVE, items: {x: {type: DIAMOND, amount: 3}, y: {type: IRON_SWORD, name: '&bBlade of {player}', lore: [old line, kept]}}}",
				"b: {type: SERVER_ITEMS_TAKE, items: {x: {item: DIAMOND, goal: 2}}}",
				"c: {type: SERVER_ITEMS_MODIFY, items: {y: {item: IRON_SWORD, check: SameBase}}, durability_set: 5, lore_remove: [old], enchantments_add: {DURABILITY: 2}}",
				"d: {type: SERVER_ITEMS_DROP, position: {type: SINGLE, location: 'world,20,64,20'}, items: {x: {type: BREAD, amount: 2}}}",
				"e: {type: SERVER_ACTIONS, actions: [WAIT_TICKS 0]}",
				"f: {type: SERVER_ITEMS_CLEAR}");
		start();
		Player alex = join("Alex");
		startQuest("Alex", "items");

		// Three diamonds are given and b takes 2, so 1 is left.
		assertEquals(1, count(alex, Material.DIAMOND));
		ItemStack sword = alex.getInventory().getItem(1);
		ItemMeta meta = sword.getItemMeta();
		// The &b color code becomes §b, and {player} becomes Alex.
		assertEquals("§bBlade of Alex", meta.getDisplayName());
		// lore_remove with old removed the line "old line" and kept the other one.
		assertEquals(List.of("kept"), meta.getLore());
		assertEquals(2, meta.getEnchantLevel(Enchantment.DURABILITY));
		assertEquals(5, sword.getDurability());
		List<Item> dropped = server.world(null).getEntitiesByClass(Item.class).stream().collect(Collectors.toList());
		assertEquals(1, dropped.size());
		assertEquals(new ItemStack(Material.BREAD, 2), dropped.get(0).getItemStack());
		assertEquals(20, dropped.get(0).getLocation().getBlockX());

		server.tick(60);
		// After the ticks, f has cleared both the diamond and the sword.
		assertEquals(0, count(alex, Material.DIAMOND) + count(alex, Material.IRON_SWORD));
	}

	@Test
	void countsPickRandomItemsOrRepeatThem() {
		// give one of two, three times the only one, drop the only one twice; then take one of two matches when the
		// player has only one of them: a match that takes nothing doesn't count, so the other one is taken
		chain("counts",
				"a: {type: SERVER_ITEMS_GIVE, items: {x: DIAMOND, y: EMERALD}, count: 1}",
				"b: {type: SERVER_ITEMS_GIVE, items: {x: GOLD_INGOT}, count: 3}",
				"c: {type: SERVER_ITEMS_DROP, position: {type: SINGLE, location: 'world,20,64,20'}, items: {x: BREAD}, count: 2}",
				"d: {type: SERVER_ACTIONS, actions: [WAIT_TICKS 0]}",
				"e: {type: SERVER_ITEMS_TAKE, items: {x: {item: DIAMOND}, y: {item: EMERALD}}, count: 1}");
		start();
		Player alex = join("Alex");
		startQuest("Alex", "counts");

		// A count of 1 over two entries gives just one of them, so the diamond and the emerald add
		// up to 1.
		assertEquals(1, count(alex, Material.DIAMOND) + count(alex, Material.EMERALD));
		assertEquals(3, count(alex, Material.GOLD_INGOT));
		// A count of 2 drops the only entry twice, which makes two item entities.
		assertEquals(2, server.world(null).getEntitiesByClass(Item.class).size());

		server.tick(60);
		assertEquals(0, count(alex, Material.DIAMOND) + count(alex, Material.EMERALD));
	}

	@Test
	void neededItemsAreTakenAndGivenItemsStayLinkedToTheQuestUntilItEnds() {
		// without the needed diamonds the action goes to its fail goto, which waits for a sneak and comes back; no wait
		// after a failed match (it counts in milliseconds)
		model("needed",
				"a: {type: SERVER_ITEMS_GIVE, items: {x: EMERALD}, link_to_quest: true, items_needed: {items: {d: {item: DIAMOND, goal: 2}}, take: true,"
						+ " error_message: '&cYou need 2 diamonds'}, items_needed_fail_goto: OBJECT f, wait_after_match_fail: 0, goto: OBJECT b}",
				"f: {type: SERVER_ACTIONS, actions: ['PROMPT_NEXT_SNEAK Sneak to go on'], goto: OBJECT a}",
				"b: {type: SERVER_ACTIONS, actions: ['PROMPT_NEXT_SNEAK Sneak to go on'], goto: OBJECT c}",
				"c: {type: SERVER_ITEMS_GIVE, items: {x: STICK}, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		startQuest("Alex", "needed");
		server.tick(40);
		// With no diamonds the needed items fail: the error message appears, and then f shows its
		// prompt.
		assertTrue(said(alex).endsWith("was started.\nYou need 2 diamonds\nSneak to go on"), said(alex));

		// With 3 diamonds given, the sneak answers the prompt of f, which goes back to a, where
		// the needed items now match.
		server.give("Alex", Material.DIAMOND, 3);
		server.sneak("Alex", true);
		server.sneak("Alex", false);
		server.tick(80);
		// take: true removed the 2 needed diamonds, leaving 1 of 3.
		assertEquals(1, count(alex, Material.DIAMOND));
		ItemStack emerald = alex.getInventory().getItem(1);
		assertEquals(Material.EMERALD, emerald.getType());
		// The emerald is in slot 1, after the diamond in slot 0, and it carries the quest tag
		// because it is linked.
		assertTrue(emerald.getItemMeta().hasNbtTag("questcreator_quest"));

		server.sneak("Alex", true);
		server.sneak("Alex", false);
		server.tick(60);
		assertEquals(1, count(alex, Material.STICK));
		// Once c ends the quest with success, the emerald in slot 1 no longer carries the tag.
		assertFalse(alex.getInventory().getItem(1).getItemMeta().hasNbtTag("questcreator_quest"));
	}

	@Test
	void aQuestStoppedByAnAsyncObjectUnlinksItsItems() {
		model("stopped",
				"a: {type: SERVER_ITEMS_GIVE, items: {x: EMERALD}, link_to_quest: true, goto: OBJECT b}",
				"b: {type: SERVER_ACTIONS, actions: ['WAIT_TICKS 0'], goto: QUEST_FAIL}");
		start();
		Player alex = join("Alex");
		startQuest("Alex", "stopped");
		server.tick(40);
		// b fails the quest after a zero-tick wait. The emerald, alone in slot 0, must still lose
		// its tag.
		assertTrue(run("qc user Alex").contains("stopped : 1 FAIL"));
		assertFalse(alex.getInventory().getItem(0).getItemMeta().hasNbtTag("questcreator_quest"));
	}

}
