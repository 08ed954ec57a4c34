/*
 * Writes a quest model gated by a Jobs Reborn logic condition on the miner job, whose single
 * object rewrites that job's experience. The job is registered and Alex joins it, which yields the
 * progression the test edits directly. The start is refused on the freshly joined job and accepted
 * once experience is set. The object's result is then read back from the same progression.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.Job;
import com.gamingmesh.jobs.container.JobProgression;

/** Jobs (Jobs Reborn): the logic condition on the player's job levels and experience, and the object that changes a job's experience */
class JobsTest extends QCTest {

	@Test
	void logicConditionAndExperience() {
		write("quest_models/mine.yml", "display_name: Mine",
				"conditions_start_restriction: {conditions: {lvl: {type: JOBSREBORN_LOGIC, job: miner, logic: '{job_level} >= 2 && {total_levels} >= 2', error_message: 'Miners of level 2 only'}}}",
				"branches: {main: {starts_at: a, objects: {a: {type: SERVER_JOBSREBORN_LOGIC_XP, job: miner, value_formula: '{value} + 30', goto: QUEST_SUCCESS}}}}");
		start("Jobs");
		Job miner = new Job("Miner", 100, 50);
		Jobs.addJob(miner);
		Player alex = join("Alex");
		JobProgression progression = Jobs.getPlayerManager().getJobsPlayer(alex).joinJob(miner);

		// The job was only just joined and hasn't reached level 2, so the condition's
		// error_message and the refusal line end the output.
		run("qc start Alex mine");
		assertTrue(messages(alex).endsWith("§cMiners of level 2 only\n§cThe quest §6Mine §ccouldn't start."), messages(alex));
		progression.setExperience(150); // level 2, 50 experience in it
		run("qc start Alex mine");
		server.tick(20);
		assertEquals(2, progression.getLevel());
		// The value_formula '{value} + 30' applies to the 50 experience held within level 2,
		// giving 80. The level stays at 2.
		assertEquals(80, progression.getExperience());
		assertTrue(run("qc user Alex").contains("mine : 1 SUCCESS"));
	}

}
