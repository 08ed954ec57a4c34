/*
 * Connects the Jobs Reborn plugin to the quest system by registering a job serializer, one
 * condition type and one object type.
 */
package com.calnorex.questcreator.integration.jobsreborn;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.Job;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.jobsreborn.condition.ConditionTypeJobsRebornLogic;
import com.calnorex.questcreator.integration.jobsreborn.object.TypeServerJobsRebornLogicXP;

public class IntegrationInstanceJobsReborn extends IntegrationInstanceQC {

	public IntegrationInstanceJobsReborn(Integration integration) {
		super(integration);
		// Job values are written as their name and read back by looking that name up through
		// Jobs.getJob.
		registerSerializer(Job.class, Job::getName, string -> Jobs.getJob(string));
		// The string keys are the names these types are registered under.
		registerConditionType("JOBSREBORN_LOGIC", ConditionTypeJobsRebornLogic.class);
		registerObjectType("SERVER_JOBSREBORN_LOGIC_XP", TypeServerJobsRebornLogicXP.class);
	}

}
