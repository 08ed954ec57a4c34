package com.calnorex.questcreator.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The special object types: switches, groups, random gotos and divergences.
 */
class SpecialObjectsTest extends QCTest {

	private static final List<String> ENDS = List.of("completion:", "  max_completions: -1", "  notify: {SUCCESS: {chat: 'success'}, FAIL: {chat: 'fail'}, CANCEL: {chat: 'cancel'}}");

	/** LOGIC_SWITCH takes the first case whose logic holds (here on a variable stored from chat), CONDITIONS_SWITCH the first whose conditions match */
	@Test
	void switches() {
		model("sw", ENDS,
				"ask: {type: PLAYER_CHAT, store_in_variable: answer, goto: OBJECT logic}",
				"logic:",
				"  type: LOGIC_SWITCH",
				"  cases:",
				"    1: {logic: '{variable:answer} == yes', goto: OBJECT perm}",
				"    2: {logic: 'true', goto: QUEST_FAIL}",
				"perm:",
				"  type: CONDITIONS_SWITCH",
				"  cases:",
				"    1:",
				"      conditions: {conditions: {1: {type: PERMISSION, permission: quest.vip}}}",
				"      goto: QUEST_SUCCESS",
				"    2:",
				"      conditions: {conditions: {1: {type: NONE}}}",
				"      goto: QUEST_CANCEL");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex sw");
		server.chat("Alex", "no");
		server.tick(40);
		assertTrue(messages(alex).endsWith("fail"), messages(alex));

		server.console("qc start Alex sw");
		server.chat("Alex", "yes");
		server.tick(40);
		assertTrue(messages(alex).endsWith("cancel"), messages(alex));

		server.permission("Alex", "quest.vip", true);
		server.console("qc start Alex sw");
		server.chat("Alex", "yes");
		server.tick(40);
		assertTrue(messages(alex).endsWith("success"), messages(alex));
	}

	/** GROUP: its objects progress together; the group completes when the required ones are (in order if ordered_objects) */
	@Test
	void group() {
		model("grp", ENDS,
				"grp: {type: GROUP, objects: [a, b, c], required_objects: 2, ordered_objects: true, goto: QUEST_SUCCESS}",
				"a: {type: PLAYER_CHAT, whitelist: [a], complete_notify: {chat: 'a done'}}",
				"b: {type: PLAYER_CHAT, whitelist: [b], complete_notify: {chat: 'b done'}}",
				"c: {type: PLAYER_CHAT, whitelist: [c], complete_notify: {chat: 'c done'}}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex grp");
		server.chat("Alex", "b");
		assertFalse(messages(alex).contains("b done"));
		server.chat("Alex", "a");
		server.chat("Alex", "b");
		assertTrue(messages(alex).contains("a done\n<Alex> a\nb done\nsuccess"), messages(alex));
	}

	/** an object of a group fails the quest (position_stay) when its player isn't at its position */
	@Test
	void positionStayInAGroup() {
		model("psg", ENDS, "grp: {type: GROUP, objects: [a], goto: QUEST_SUCCESS}",
				"a: {type: PLAYER_CHAT, position: {type: SINGLE, location: 'world,300,64,0', point_tolerance: COORDS}, position_stay: {fail_goto: QUEST_FAIL}}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex psg");
		server.tick(60);
		assertTrue(messages(alex).endsWith("fail"), messages(alex));
	}

	/** RANDOM picks one of its gotos, avoiding objects already followed in quests that ended with avoid_repeat_end_types */
	@Test
	void randomAvoidsRepeats() {
		model("rnd", ENDS,
				"rnd: {type: RANDOM, gotos: [OBJECT x, OBJECT y]}",
				"x: {type: PLAYER_CHAT, start_notify: {chat: 'at x'}, goto: QUEST_SUCCESS}",
				"y: {type: PLAYER_CHAT, start_notify: {chat: 'at y'}, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex rnd");
		server.tick(20);
		String first = messages(alex).contains("at x") ? "at x" : "at y";
		server.chat("Alex", "done");
		server.console("qc start Alex rnd");
		server.tick(20);
		String second = first.equals("at x") ? "at y" : "at x";
		assertTrue(messages(alex).contains(second), messages(alex));
	}

	/** DIVERGE_CHAT sends clickable choices; the command of the clicked choice applies its goto (an unavailable one's does nothing) */
	@Test
	void divergeChat() {
		model("dc", ENDS,
				"d:",
				"  type: DIVERGE_CHAT",
				"  repeat_delay: 0",
				"  choices:",
				"    a: {text: 'Take A', goto: QUEST_SUCCESS}",
				"    b: {text: 'Take B', goto: QUEST_FAIL}",
				"    c: {text: 'Take C', unavailable_text: 'No C', max_completions: 0, goto: QUEST_CANCEL}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex dc");
		assertTrue(messages(alex).contains("Take A\nTake B"), messages(alex));
		List<String> json = alex.getJsonMessageLog();
		Matcher matcher = Pattern.compile("/qc div (\\w+) c").matcher(String.join("\n", json));
		assertTrue(matcher.find(), json.toString());
		server.command("Alex", "qc div " + matcher.group(1) + " c");
		server.tick(20);
		// the choices are sent again under a new id
		assertFalse(messages(alex).contains("cancel"), messages(alex));
		json = alex.getJsonMessageLog();
		matcher = Pattern.compile("/qc div (\\w+) b").matcher(json.get(json.size() - 2));
		assertTrue(matcher.find(), json.toString());
		server.command("Alex", "qc div " + matcher.group(1) + " b");
		server.tick(20);
		assertTrue(messages(alex).endsWith("fail"), messages(alex));
	}

	/** a chat choice progresses the branch it was sent for, not another branch with a choice of the same id */
	@Test
	void divergeChatChoiceOfOneBranch() {
		String chat = "{type: DIVERGE_CHAT, repeat_delay: 0, choices: {go: {text: 'Go', goto: OBJECT 2}}}";
		write("quest_models/two.yml", "branches:",
				"  a: {starts_at: 1, objects: {1: " + chat + ", 2: {type: PLAYER_CHAT}}}",
				"  b: {starts_at: 1, objects: {1: " + chat + ", 2: {type: PLAYER_CHAT}}}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex two");
		Matcher matcher = Pattern.compile("/qc div (\\w+) go").matcher(String.join("\n", alex.getJsonMessageLog()));
		assertTrue(matcher.find());
		server.command("Alex", "qc div " + matcher.group(1) + " go");
		server.tick(20);
		String progress = run("qc progress Alex");
		assertEquals(1, progress.split("object 2", -1).length - 1, progress);
	}

	/** DIVERGE_GUI opens the choices as items (those done max_completions times as unavailable, which do nothing); clicking one applies its goto */
	@Test
	void divergeGui() {
		model("dg", ENDS,
				"d:",
				"  type: DIVERGE_GUI",
				"  choices:",
				"    a: {slot: 1, item: {type: DIAMOND, name: 'Go A'}, goto: QUEST_SUCCESS}",
				"    b: {slot: 3, item: {type: STONE, name: 'Go B'}, goto: QUEST_CANCEL}",
				"    c: {slot: 4, item: {type: STONE}, unavailable_item: {type: BARRIER, name: 'No C'}, max_completions: 0, goto: QUEST_FAIL}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex dg");
		assertEquals("Make your choice | 1: DIAMOND 'Go A' [, Click to choose this] | 3: STONE 'Go B' [, Click to choose this] | 4: BARRIER 'No C' [, This choice isn't available]", shown(alex));
		server.click("Alex", 4, ClickType.LEFT, -1);  // unavailable: nothing
		server.click("Alex", 3, ClickType.LEFT, -1);
		assertEquals("", shown(alex));
		server.tick(20);
		assertTrue(messages(alex).endsWith("cancel"), messages(alex));
	}

	/** DIVERGE_OBJECTS waits on the objects of its choices; the first completed one gives the goto */
	@Test
	void divergeObjects() {
		model("dob", ENDS,
				"d:",
				"  type: DIVERGE_OBJECTS",
				"  choices:",
				"    a: {object: left, goto: QUEST_SUCCESS}",
				"    b: {object: right, goto: QUEST_FAIL}",
				"left: {type: PLAYER_CHAT, whitelist: [left]}",
				"right: {type: PLAYER_CHAT, whitelist: [right]}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex dob");
		server.chat("Alex", "right");
		assertTrue(messages(alex).contains("fail"), messages(alex));
	}

}
