/*
 * Each test registers a quest chain for one RPG plug-in. After the plug-in starts, it creates that
 * plug-in's classes, skills, wands, mobs or enchants in code, then feeds plug-in actions through
 * act and checks the current object's progress and finally completion. Actions of the wrong kind
 * (another wand, skill, profession, resource, source or level) come before the matching one, so
 * unchanged progress shows they were ignored. Two tests also check that the plug-in's own party
 * forms a quest coop. Several gate the start with a logic condition that is first failed and then
 * met.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elmakers.mine.bukkit.api.entity.EntityData;
import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.Wand;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import com.elmakers.mine.bukkit.magic.MagicController;
import com.elmakers.mine.bukkit.magic.MagicPlugin;
import com.gmail.nossr50.datatypes.skills.SkillType;
import com.gmail.nossr50.mcMMO;
import com.sucy.skill.SkillAPI;
import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.enums.ExpSource;
import com.sucy.skill.api.player.PlayerData;
import com.sucy.skill.api.skills.Skill;
import com.vk2gpz.tokenenchant.TokenEnchant;
import com.vk2gpz.tokenenchant.api.CEHandler;
import com.vk2gpz.tokenenchant.api.TokenHandlerType;
import com.vk2gpz.tokenenchant.event.TEBlockExplodeEvent;
import com.zthana.racesofthana.RacesOfThana;
import com.zthana.racesofthana.objects.Race;

import java.util.List;

import net.Indyuce.mmocore.MMOCore;
import net.Indyuce.mmocore.api.event.PlayerResourceUpdateEvent.UpdateReason;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import net.Indyuce.mmocore.api.player.profess.resource.PlayerResource;
import net.Indyuce.mmocore.api.player.social.Party;
import net.Indyuce.mmocore.experience.EXPSource;
import net.Indyuce.mmocore.experience.Profession;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import su.nightexpress.quantumrpg.QuantumRPG;
import su.nightexpress.quantumrpg.modules.list.classes.objects.ClassAttributeType;
import su.nightexpress.quantumrpg.modules.list.party.PartyManager;

/**
 * The integrations with the RPG plug-ins: Magic, mcMMO, MMOCore, SkillAPI, QuantumRPG, RacesOfThana and TokenEnchant.
 */
class RpgIntegrationsTest extends QCTest {

	/**
	 * The chain runs a to e in order, so each act only counts toward the object the next assertion
	 * names.
	 */
	@Test
	void magic() {
		chain("magic", "a: {type: PLAYER_MAGIC_WAND_CRAFT, wand: staff}", "b: {type: PLAYER_MAGIC_SPELL_ADD, spell: fireball, wand: staff}",
				"c: {type: PLAYER_MAGIC_SPELL_CAST, spell: fireball, goal: 2}", "d: {type: PLAYER_MAGIC_SPELL_UPRADE, spell: inferno}", "e: {type: PLAYER_MAGIC_MOB_KILL, mob: ghost}");
		start("Magic");
		MagicController magic = (MagicController) ((MagicPlugin) server.getPluginManager().getPlugin("Magic")).getController();
		SpellTemplate fire = new SpellTemplate("fireball", "Fireball"), ice = new SpellTemplate("ice", "Ice"), inferno = new SpellTemplate("inferno", "Inferno");
		WandTemplate staff = new WandTemplate("staff"), rod = new WandTemplate("rod");
		EntityData ghost = new EntityData("ghost", EntityType.ZOMBIE, "Ghost");
		List.of(fire, ice, inferno).forEach(magic::addSpell);
		magic.addWand(staff);
		magic.addWand(rod);
		magic.addMob(ghost);
		Player alex = join("Alex");
		Mage mage = magic.getMage(alex);
		run("qc start Alex magic");

		// Crafting rod rather than staff leaves a at 0/1.
		act(() -> mage.craftWand(rod));
		assertEquals("a (default) : 0/1", progress("Alex"));
		// Crafting staff completes a. The wand is kept because b needs fireball added to this same
		// wand and c needs it active.
		Wand wand = mage.craftWand(staff);
		act(() -> mage.addSpell(wand, ice));
		assertEquals("b (default) : 0/1", progress("Alex"));
		act(() -> mage.addSpell(wand, fire));
		// The wand is activated before casting; the ice cast doesn't count and the fireball cast
		// gives 1/2.
		act(() -> mage.activateWand(wand));
		act(() -> mage.cast(ice));
		act(() -> mage.cast(fire));
		assertEquals("c (default) : 1/2", progress("Alex"));
		// The second fireball cast completes c, then upgrading fireball into inferno completes d.
		act(() -> mage.cast(fire));
		act(() -> mage.upgradeSpell(wand, fire, inferno));
		// a zombie killed isn't a magic mob
		act(() -> server.kill("Alex", server.spawn(alex.getWorld(), EntityType.ZOMBIE, 1, 64, 1)));
		assertEquals("e (default) : 0/1", progress("Alex"));
		// Only a mob spawned through Magic as ghost matches e, the last object, so this kill
		// completes the chain.
		act(() -> server.kill("Alex", magic.spawnMob(ghost, alex.getLocation())));
		assertTrue(completed("Alex", "magic"));
	}

	@Test
	void mcmmo() {
		// The start restriction needs a mining level of at least 1. The objects then chain an XP
		// goal, a level rewrite, an XP rewrite and a level gain.
		chain("mining", List.of("conditions_start_restriction: {conditions: {c: {type: MCMMO_LOGIC, skill: MINING, logic: '{skill_level} >= 1', error_message: Mine more}}}"),
				"a: {type: PLAYER_MCMMO_XP_GAIN, skill: MINING, goal: 1500}", "b: {type: SERVER_MCMMO_LOGIC_LEVEL, skill: MINING, value_formula: '{value} * 10'}",
				"c: {type: SERVER_MCMMO_LOGIC_XP, skill: MINING, value_formula: '{value} + 1000'}", "d: {type: PLAYER_MCMMO_LEVEL_GAIN, skill: MINING, goal: 2}");
		start("mcMMO");
		Player alex = join("Alex");
		mcMMO mcmmo = mcMMO.inst();

		// A new player's mining level is below 1, so the start is refused and the condition's
		// message is shown.
		assertEquals("The quest mining couldn't start.", run("qc start Alex mining"));
		assertTrue(messages(alex).contains("Mine more"));
		// These 1000 XP come before the start, so they only meet the condition and don't count
		// toward a.
		act(() -> mcmmo.addXP(alex, SkillType.MINING, 1000));
		assertEquals("The quest mining was started.", run("qc start Alex mining"));
		// Woodcutting XP belongs to another skill and is ignored; the following 1000 mining XP
		// give 1000/1500.
		act(() -> mcmmo.addXP(alex, SkillType.WOODCUTTING, 1000));
		act(() -> mcmmo.addXP(alex, SkillType.MINING, 1000));
		assertEquals("a (default) : 1000/1500", progress("Alex"));
		// level 2, 580 experience left; then level 20 and 1580 experience
		act(() -> mcmmo.addXP(alex, SkillType.MINING, 600));
		// The 600 bring a to 1600 of 1500, completing it. Then b multiplies level 2 by 10 to reach
		// 20, and c adds 1000 to the 580 XP left, giving 1580.
		server.tick(60);
		assertEquals(20, mcmmo.getLevel(alex, SkillType.MINING));
		assertEquals(1580, mcmmo.getXP(alex, SkillType.MINING));
		// These 3000 XP must raise the mining level at least twice more to meet d's goal of 2 and
		// complete the chain.
		act(() -> mcmmo.addXP(alex, SkillType.MINING, 3000));
		assertTrue(completed("Alex", "mining"));
	}

	@Test
	void mmocore() {
		// The team quest, capped at 2 players, is what the MMOCore party's coop is checked
		// against.
		talk("team", "max_players: 2");
		chain("mmo", "a: {type: SERVER_MMOCORE_CLASS_CHANGE, class: mage}", "b: {type: PLAYER_MMOCORE_EXPERIENCE_GAIN, profession: mining, goal: 150}",
				"c: {type: SERVER_MMOCORE_LOGIC_CLASS_LEVEL, value_formula: '{value} + 4'}", "d: {type: PLAYER_MMOCORE_REGEN_RESOURCE, resource: MANA, goal: 10}",
				"e: {type: PLAYER_MMOCORE_SKILL_CAST, skill: fireball, progress_conditions: {conditions: {c: {type: MMOCORE_LOGIC, profession: mining, "
						+ "logic: '{class_id} == mage && {class_level} == 5 && {profession_level} >= 3'}}}}",
				"f: {type: PLAYER_MMOCORE_COMBAT, combat: true}");
		start("MMOCore");
		MMOCore mmocore = MMOCore.plugin;
		// The registered class, professions and skills are kept so later assertions and actions
		// can refer to them.
		PlayerClass mage = mmocore.classManager.register(new PlayerClass("mage"));
		Profession mining = mmocore.professionManager.register(new Profession("mining")), fishing = mmocore.professionManager.register(new Profession("fishing"));
		net.Indyuce.mmocore.skill.Skill fire = mmocore.skillManager.register(new net.Indyuce.mmocore.skill.Skill("fireball"));
		net.Indyuce.mmocore.skill.Skill ice = mmocore.skillManager.register(new net.Indyuce.mmocore.skill.Skill("ice"));
		Player alex = join("Alex");
		join("Bob");
		net.Indyuce.mmocore.api.player.PlayerData data = net.Indyuce.mmocore.api.player.PlayerData.get(alex);

		// MMOCore's party makes the coop
		new Party(data).addMember(net.Indyuce.mmocore.api.player.PlayerData.get(server.player("Bob")));
		assertTrue(coop("Alex", "Bob").contains("You joined the coop of Alex for the quest team (2/2)."));

		run("qc start Alex mmo");
		// Object a changes Alex's class to mage during these ticks.
		server.tick(40);
		assertEquals(mage, data.getProfess());
		// Both gains use the FISHING source, so only the profession decides: fishing is ignored
		// and mining counts, giving 100/150.
		act(() -> data.getCollectionSkills().giveExperience(fishing, 100, EXPSource.FISHING));
		act(() -> data.getCollectionSkills().giveExperience(mining, 100, EXPSource.FISHING));
		assertEquals("b (default) : 100/150", progress("Alex"));
		// Mining reaches 200 and completes b; then c's '+ 4' brings the class level from 1 to the
		// 5 asserted below.
		act(() -> data.getCollectionSkills().giveExperience(mining, 100, EXPSource.FISHING));
		server.tick(40);
		assertEquals(5, data.getLevel());
		// Mana spent as a skill cost and stamina from regeneration don't count; only regenerated
		// mana does, giving 8/10.
		act(() -> data.giveResource(PlayerResource.MANA, 8, UpdateReason.SKILL_COST));
		act(() -> data.giveResource(PlayerResource.STAMINA, 8, UpdateReason.REGENERATION));
		act(() -> data.giveResource(PlayerResource.MANA, 8, UpdateReason.REGENERATION));
		assertEquals("d (default) : 8/10", progress("Alex"));
		// Another 8 regenerated mana makes 16 of 10, completing d.
		act(() -> data.giveResource(PlayerResource.MANA, 8, UpdateReason.REGENERATION));
		// mining is level 2: the condition fails; at level 3 it's the wrong skill, then the right one
		act(() -> data.cast(fire));
		act(() -> data.getCollectionSkills().giveExperience(mining, 200, EXPSource.FISHING));
		act(() -> data.cast(ice));
		assertEquals("e (default) : 0/1", progress("Alex"));
		// With the class, class level and profession level conditions all met, the fireball cast
		// completes e, and entering combat completes f.
		act(() -> data.cast(fire));
		act(() -> data.setInCombat(true));
		assertTrue(completed("Alex", "mmo"));
	}

	@Test
	void skillapi() {
		chain("skills", "a: {type: PLAYER_SKILLAPI_CLASS_GAIN_XP, class: Mage, goal: 150}", "b: {type: SERVER_SKILLAPI_LOGIC_CLASS_LEVEL, class: Mage, value_formula: '{value} + 2'}",
				"c: {type: PLAYER_SKILLAPI_SKILL_UGRADE, skill: Fireball}",
				"d: {type: PLAYER_SKILLAPI_SKILL_CAST, skill: Fireball, progress_conditions: {conditions: {c: {type: SKILLAPI_LOGIC, class: Mage, skill: Fireball, "
						+ "logic: '{main_class_id} == Mage && {class_level} == 4 && {skill_level} >= 2'}}}}",
				"e: {type: SERVER_SKILLAPI_LOGIC_SKILL_POINTS, skill: Fireball, value_formula: '{value} + 5'}");
		start("SkillAPI");
		Skill fire = new Skill("Fireball", 5);
		// Only Mage carries Fireball. Alex professes both classes, so the objects must pick the
		// named class.
		SkillAPI.addClass(new RPGClass("Mage", 10, 20, 2, 10, 1, fire));
		SkillAPI.addClass(new RPGClass("Warrior", 10, 20, 2, 10, 1));
		Player alex = join("Alex");
		PlayerData data = SkillAPI.getPlayerData(alex);
		data.profess(SkillAPI.getClass("Mage"));
		data.profess(SkillAPI.getClass("Warrior"));
		run("qc start Alex skills");

		// Warrior experience is ignored and Mage experience gives 100/150.
		act(() -> data.getClass("Warrior").giveExp(100, ExpSource.MOB));
		act(() -> data.getClass("Mage").giveExp(100, ExpSource.MOB));
		assertEquals("a (default) : 100/150", progress("Alex"));
		// level 2, then 4: 3 skill points
		act(() -> data.getClass("Mage").giveExp(100, ExpSource.MOB));
		// The third 100 brings Mage to 200 of 150, completing a, and b then adds 2 to the class
		// level.
		server.tick(40);
		assertEquals(4, data.getClass("Mage").getLevel());
		// This upgrade completes c but leaves the skill at level 1, below the 2 that d's condition
		// needs.
		act(() -> data.upgradeSkill("Fireball"));
		// the skill is level 1 only
		act(() -> data.cast("Fireball"));
		assertEquals("d (default) : 0/1", progress("Alex"));
		// The second upgrade meets skill_level >= 2, so this cast completes d. Then e adds 5 to
		// the skill's points.
		act(() -> data.upgradeSkill("Fireball"));
		act(() -> data.cast("Fireball"));
		server.tick(40);
		assertEquals(7, data.getSkill("Fireball").getPoints());
		assertTrue(completed("Alex", "skills"));
	}

	@Test
	void quantumRpgAndRacesOfThana() {
		talk("team", "max_players: 2");
		chain("rpg", List.of("conditions_start_restriction: {conditions: {"
				+ "c1: {type: QUANTUMRPG_LOGIC, class: knight, attribute: DAMAGE, logic: '{class_id} == knight && {attribute} >= 5', error_message: Not a knight},"
				+ "c2: {type: RACESOFTHANA_RACE, race: Elf, error_message: Not an elf}}}"),
				"a: {type: PLAYER_QUANTUMRPG_ITEMS_USE, goals: {g: {item: {type: APPLE}, goal: 2, check: SameBase}}}",
				"b: {type: PLAYER_QUANTUMRPG_ITEMS_PICKUP, goals: {g: {item: {type: GOLD_INGOT}, goal: 3, check: SameBase}}}");
		// Both plug-ins start together because the start restriction holds a condition for each.
		start("QuantumRPG", "RacesOfThana");
		QuantumRPG rpg = QuantumRPG.getInstance();
		su.nightexpress.quantumrpg.modules.list.classes.api.RPGClass knight = new su.nightexpress.quantumrpg.modules.list.classes.api.RPGClass("knight");
		// DAMAGE is set to 5 for knight, which the condition's '{attribute} >= 5' compares
		// against.
		knight.setAttribute(ClassAttributeType.DAMAGE, 5, 1);
		rpg.getModuleCache().getClassManager().addClass(knight);
		RacesOfThana races = (RacesOfThana) server.getPluginManager().getPlugin("RacesOfThana");
		races.getRaceManager().addRace(new Race("Human"));
		races.getRaceManager().addRace(new Race("Elf"));
		Player alex = join("Alex");
		join("Bob");

		// QuantumRPG's party makes the coop
		PartyManager parties = rpg.getModuleCache().getPartyManager();
		parties.addToParty(parties.createParty("knights", alex), server.player("Bob"));
		assertTrue(coop("Alex", "Bob").contains("You joined the coop of Alex for the quest team (2/2)."));

		assertEquals("The quest rpg couldn't start.", run("qc start Alex rpg"));
		// Both error messages show, one per line, so the second condition is still checked after
		// the first fails.
		assertTrue(messages(alex).contains("Not a knight\nNot an elf"));
		rpg.getData().getUser(alex).getActiveProfile().getClassData().setClass(knight);
		races.getRaceManager().setRace(alex, races.getRaceManager().getRaces().get("Elf"));
		assertEquals("The quest rpg was started.", run("qc start Alex rpg"));
		// Apples go into the inventory before use; each use of a plain apple counts one toward a
		// through SameBase.
		alex.getInventory().addItem(new ItemStack(Material.APPLE, 5));
		act(() -> rpg.useItem(alex, new ItemStack(Material.APPLE)));
		assertEquals("a (g) : 1/2", progress("Alex"));
		act(() -> rpg.useItem(alex, new ItemStack(Material.APPLE)));
		// One pickup of a stack of three meets b's goal of 3, so the amount counts rather than the
		// number of pickups.
		act(() -> rpg.pickupItem(alex, new ItemStack(Material.GOLD_INGOT, 3)));
		assertTrue(completed("Alex", "rpg"));
	}

	@Test
	void tokenEnchant() {
		chain("tokens", List.of("conditions_start_restriction: {conditions: {c: {type: TOKENENCHANT_LOGIC, logic: '{tokens} >= 10'}}}"),
				"a: {type: SERVER_TOKENENCHANT_LOGIC_TOKENS, value_formula: '{value} + 100'}", "b: {type: PLAYER_TOKENENCHANT_TOKENS_GAIN, token_type: MINING, goal: 20}",
				"c: {type: PLAYER_TOKENENCHANT_ENCHANT, enchant: Explosive, level: 2}", "d: {type: PLAYER_TOKENENCHANT_BLOCKS_EXPLODE, goals: {g: {types: [STONE], goal: 3}}}");
		start("TokenEnchant");
		TokenEnchant tokens = TokenEnchant.inst();
		CEHandler explosive = tokens.addEnchant("Explosive");
		Player alex = join("Alex");

		// Alex has no tokens yet, so the {tokens} >= 10 condition refuses the start.
		assertEquals("The quest tokens couldn't start.", run("qc start Alex tokens"));
		// Setting 10 tokens meets the condition; a then adds 100, which the next assertion reads
		// as 110.
		act(() -> tokens.setTokens(alex, 10, TokenHandlerType.COMMAND));
		run("qc start Alex tokens");
		server.tick(40);
		assertEquals(110d, tokens.getTokens(alex));
		// KILL tokens don't match token_type MINING; the MINING tokens give 15/20, and the next 15
		// complete b.
		act(() -> tokens.getApi().addTokens(alex, 15, TokenHandlerType.KILL));
		act(() -> tokens.getApi().addTokens(alex, 15, TokenHandlerType.MINING));
		assertEquals("b (default) : 15/20", progress("Alex"));
		act(() -> tokens.getApi().addTokens(alex, 15, TokenHandlerType.MINING));
		// An Explosive enchant at level 1 doesn't meet level 2; the level 2 enchant completes c.
		act(() -> tokens.enchant(alex, explosive, 1));
		assertEquals("c (default) : 0/1", progress("Alex"));
		act(() -> tokens.enchant(alex, explosive, 2));
		// the explosion as TokenEnchant announces it (its blocks still there: the objects match them asynchronously)
		World world = alex.getWorld();
		server.setBlock(world, 1, 60, 1, Material.STONE);
		server.setBlock(world, 2, 60, 1, Material.STONE);
		server.setBlock(world, 3, 60, 1, Material.DIRT);
		act(() -> server.getPluginManager().callEvent(new TEBlockExplodeEvent(alex, List.of(world.getBlockAt(1, 60, 1), world.getBlockAt(2, 60, 1), world.getBlockAt(3, 60, 1)))));
		// Of the two stone blocks and one dirt block, only the stone matches types [STONE], giving
		// 2/3.
		assertEquals("d (g) : 2/3", progress("Alex"));
	}

}
