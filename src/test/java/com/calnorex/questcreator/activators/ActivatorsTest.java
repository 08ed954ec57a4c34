/*
 * Walks each activator type through a simulated server. Every test writes its model and activator
 * YAML before `start()`, then joins players and moves, ticks, clicks or interacts. The result is
 * checked in the chat and inventory lines recorded for each player. A model is tied to an
 * activator when its `activators` list names that activator file's id. The assertions treat a
 * `started <id>` line as proof that the quest began.
 */
package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * Activators start quests: AUTO on the auto-start task, POSITION where the player stands, POSITIONS_INTERACT and
 * ENTITIES when clicked (dialog, activator GUI, start confirm GUI, errors of unavailable models).
 */
class ActivatorsTest extends QCTest {

	@Test
	void autoActivatorStartsItsModelsOnTheTask() {
		// Only talk lists the auto activator. Idle exists so the test can check that the activator
		// starts only the models that name it.
		talk("talk", "activators: [auto]");
		talk("idle");
		// With `delay: 0`, 100 ticks are expected to be enough for the start to appear.
		write("quest_activators/auto.yml", "type: AUTO", "delay: 0");
		start();
		Player alex = join("Alex");
		server.tick(100);
		assertTrue(messages(alex).contains("started talk"));
		assertFalse(messages(alex).contains("started idle"));
	}

	@Test
	void positionActivatorStartsWhereThePlayerStands() {
		talk("talk", "activators: [gate]");
		// A SINGLE position at block 100,64,100 in world. The first move, to 20,64,20, stays
		// outside it and must not start the quest.
		write("quest_activators/gate.yml", "type: POSITION", "delay: 0", "position:", "  type: SINGLE", "  location: world,100,64,100");
		start();
		Player alex = join("Alex");
		server.move("Alex", null, 20, 64, 20);
		server.tick(100);
		assertFalse(messages(alex).contains("started talk"));
		// 100.5 is the centre of block 100, so the player stands on the configured position.
		server.move("Alex", null, 100.5, 64, 100.5);
		server.tick(100);
		assertTrue(messages(alex).contains("started talk"));
	}

	@Test
	void dialogStartsNearTheActivatorResetsFarAndStartsTheQuestAtItsEnd() {
		// reset_distance 8 is measured from the activator at 10,64,10. The point 30,64,30 is about
		// 28 blocks away, so moving there resets the dialog and sends the `Bye` notification.
		talk("talk", "activators: [stone]", "activators_dialog: ['Hello there', 'Ready?']", "activators_dialog_reset:", "  reset_distance: 8", "  reset_notify:", "    chat: 'Bye'");
		write("quest_activators/stone.yml", "type: POSITIONS_INTERACT", "required_gui_quests: 2", "positions:", "  1:", "    type: SINGLE", "    location: world,10,64,10");
		start();
		Player alex = join("Alex");
		server.move("Alex", null, 30, 64, 30);
		// The start point is about 28 blocks from the position, well past the default auto start
		// distance of 5, so no dialog line is sent yet.
		server.tick(20);
		assertFalse(messages(alex).contains("Hello there"));
		// within the auto start distance (5 by default): first line
		server.move("Alex", null, 13, 64, 10);
		server.tick(20);
		// 13,64,10 is 3 blocks from 10,64,10, inside the distance of 5. Counting exact matches,
		// rather than using contains, checks that the first line was sent once and not on every
		// tick.
		assertEquals(1, server.messages(alex).stream().filter("Hello there"::equals).count());
		// too far: reset
		server.move("Alex", null, 30, 64, 30);
		server.tick(20);
		assertTrue(messages(alex).endsWith("Bye"));
		// back again: the dialog starts over, a click gives the last line and starts the quest
		server.move("Alex", null, 13, 64, 10);
		server.tick(20);
		// A count of 2 shows the reset cleared the dialog progress. Without it, coming back would
		// go on to the next line instead of repeating the first.
		assertEquals(2, server.messages(alex).stream().filter("Hello there"::equals).count());
		// Interacting with the block at the position sends the last dialog line, and ending the
		// dialog starts the quest, so both lines arrive in that order.
		server.interactBlock("Alex", 10, 64, 10);
		assertTrue(messages(alex).endsWith("Ready?\nstarted talk"));
	}

	@Test
	void entitiesActivatorOpensItsGuiAndStartsTheClickedQuest() {
		// all_status_item is the model's icon in the activator GUI. The expected inventory line
		// shows it as a BOOK named `Talk quest` in slot 0.
		talk("talk", "activators: [bob]", "all_status_item:", "  type: BOOK", "  name: Talk quest");
		// The clicked entity must match both a listed type and a listed name. The cow matches
		// neither, and the villager matches only once `setCustomName` gives it Bob.
		write("quest_activators/bob.yml", "type: ENTITIES", "entity_types: [VILLAGER]", "entity_names: [Bob]", "gui_name: Bob's quests");
		start();
		Player alex = join("Alex");
		Entity cow = server.spawn(server.world(null), EntityType.COW, 5, 64, 5);
		Entity bob = server.spawn(server.world(null), EntityType.VILLAGER, 6, 64, 5);
		bob.setCustomName("Bob");
		server.interactEntity("Alex", cow);
		// The recorded lines show an opened GUI with the `[inventory]` prefix, so its absence
		// means the cow click opened nothing.
		assertFalse(messages(alex).contains("[inventory]"));
		server.interactEntity("Alex", bob);
		assertTrue(messages(alex).endsWith("[inventory] Bob's quests | 0: BOOK x1 'Talk quest'"));
		// Clicking slot 0, the book, starts the model it stands for.
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(messages(alex).endsWith("started talk"));
	}

	@Test
	void coopCapableModelAsksToConfirmTheStart() {
		// max_players 4 makes the model coop-capable. That is why the activator opens a confirm
		// GUI instead of starting on the click.
		talk("talk", "activators: [stone]", "max_players: 4");
		write("quest_activators/stone.yml", "type: POSITIONS_INTERACT", "required_gui_quests: 2", "positions:", "  1:", "    type: SINGLE", "    location: world,10,64,10");
		// Replaces the system confirm GUI with a hopper holding confirm in slot 1 and cancel in
		// slot 3. `{player}` is filled with the clicker's name, and the expected lore lines are
		// added to the confirm item by the plugin.
		write("guis/SYSTEM_activator_start_confirm.yml", "name: Start the quest ?", "type: HOPPER", "item_confirm: {icon: {type: LIME_WOOL, name: 'Start, {player}'}, locations: ['1']}",
				"item_cancel: {icon: {type: RED_WOOL, name: Cancel}, locations: ['3']}");
		start();
		Player alex = join("Alex");
		server.interactBlock("Alex", 10, 64, 10);
		assertEquals("Start the quest ? | 1: LIME_WOOL 'Start, Alex' [Accept the quest talk ?, Left-click to start, Shift + left-click to start with a coop] | 3: RED_WOOL 'Cancel'", shown(alex));
		// Opening the confirm GUI must not start anything yet.
		assertFalse(messages(alex).contains("started talk"));
		server.click("Alex", 1, ClickType.LEFT, -1);
		assertTrue(messages(alex).endsWith("started talk"));
		// The progress report records how the quest was started, here through a physical
		// activator.
		assertTrue(run("qc progress Alex").contains("Started by : ACTIVATOR_PHYSICAL"));
		// the coop click prepares a coop instead
		Player bea = join("Bea");
		server.permission("Bea", "questcreator.gui.start", true);
		server.interactBlock("Bea", 10, 64, 10);
		// A shift-left click on the same confirm slot prepares a coop instead. Bea becomes its
		// first member, up to the model's 4 players, and the coop GUI opens with her head in slot
		// 0.
		server.click("Bea", 1, ClickType.SHIFT_LEFT, -1);
		assertTrue(messages(bea).endsWith("§aYou're preparing the coop quest §6talk §a(up to §64 §aplayers) : invite players, then start it."));
		assertTrue(messages(bea).contains("[inventory] §8Coop : talk | 0: PLAYER_HEAD x1 '§6Bea', 21: NAME_TAG"));
	}

	@Test
	void unavailableModelSendsItsErrorsUnlessTheActivatorSaysNot() {
		// Both activators list talk, which requires quest.talk. Neither player has that
		// permission, so both interactions fail the same check.
		talk("talk", "activators: [stone, mute]", "permission_start_restriction: quest.talk");
		write("quest_activators/stone.yml", "type: POSITIONS_INTERACT", "required_gui_quests: 2", "positions:", "  1:", "    type: SINGLE", "    location: world,10,64,10");
		// Same shape as stone at another block, differing only by `send_errors_on_interact:
		// false`. Bea's click at 20,64,20 therefore fails without any error message.
		write("quest_activators/mute.yml", "type: POSITIONS_INTERACT", "required_gui_quests: 2", "send_errors_on_interact: false", "positions:", "  1:", "    type: SINGLE", "    location: world,20,64,20");
		start();
		Player alex = join("Alex"), bea = join("Bea");
		server.interactBlock("Alex", 10, 64, 10);
		assertTrue(messages(alex).endsWith("§cYou don't have the permission to start this quest."));
		server.interactBlock("Bea", 20, 64, 20);
		assertFalse(messages(bea).contains("permission"));
	}

	@Test
	void activatorShowsTheParticlesOfItsModelsStatus() {
		gcoreConfig("particle_scripts: {available: {particles: ['0 VILLAGER_HAPPY 0 2 0 3']}, progress: {particles: ['0 FLAME 0 1 0 1']}}");
		talk("talk", "activators: [stone]");
		// The particles key maps a model status to one of the scripts above: AVAILABLE before the
		// quest is started, PROGRESS while it runs. The two positions lie in different worlds.
		write("quest_activators/stone.yml", "type: POSITIONS_INTERACT", "particles: {AVAILABLE: available, PROGRESS: progress}", "positions:", "  1:", "    type: SINGLE", "    location: world,10,64,10",
				"  2:", "    type: SINGLE", "    location: world_nether,20,64,20");
		start();
		Player alex = join("Alex"), bea = join("Bea");
		// Bea is moved into world_nether so that she only sees the second position's particles.
		server.move("Bea", server.world("world_nether"), 0, 64, 0);
		// Alex is made op so that the later `/qc start` command is allowed.
		server.op("Alex", true);
		server.tick(60);
		assertTrue(messages(alex).endsWith("[particle] VILLAGER_HAPPY x3 at 10 66 10"));
		// each player sees the particles of the positions in his world
		assertTrue(messages(bea).endsWith("[particle] VILLAGER_HAPPY x3 at 20 66 20"));
		// Starting talk changes the model's status for Alex to in progress, so the next ticks show
		// the PROGRESS script.
		server.command("Alex", "qc start Alex talk");
		server.tick(60);
		assertTrue(messages(alex).endsWith("[particle] FLAME x1 at 10 65 10"));
	}

	@Test
	void sneakClickConfirmsStoppingTheActivatorsQuest() {
		talk("talk", "activators: [stone]");
		// `sneak_click_cancel: true` makes a sneaking click on the activator ask to stop a running
		// quest of its models.
		write("quest_activators/stone.yml", "type: POSITIONS_INTERACT", "sneak_click_cancel: true", "positions:", "  1:", "    type: SINGLE", "    location: world,10,64,10");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex talk");
		// The quest must already be running and the player must be sneaking at the click. The
		// confirm GUI shown is the built-in one, with Confirm in slot 1 and Cancel in slot 3.
		alex.setSneaking(true);
		server.interactBlock("Alex", 10, 64, 10);
		assertTrue(messages(alex).endsWith("[inventory] §8Confirm ? | 1: LIME_WOOL x1 '§aConfirm', 3: RED_WOOL x1 '§cCancel'"));
		// Confirming in slot 1 stops the quest, which the empty progress report then shows.
		server.click("Alex", 1, ClickType.LEFT, -1);
		server.command("Alex", "qc progress Alex");
		assertTrue(messages(alex).endsWith("§eThere's no active quest."));
	}

}
