/*
 * Offers the jobs registered with the Jobs Reborn plugin as the choices of an enum-like quest
 * element, shown in the editor with a diamond pickaxe icon.
 */
package com.calnorex.questcreator.integration.jobsreborn.element;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.Job;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

public class ElementJobsRebornJob extends ElementAbstractEnum<Job> {

	public ElementJobsRebornJob(Element parent, String id, Need need, Text editorDescription) {
		super(Job.class, false, parent, id, need, editorDescription);
	}

	@Override
	public List<Job> getValues() {
		// The list is read from Jobs on every call rather than stored, so it follows whichever
		// jobs the plugin holds at that moment.
		return CollectionUtils.asList(Jobs.getJobs());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
