/*
 * Names a particle script by id. The id is trimmed and looked up in ConfigGCore.particleScripts,
 * and an unknown id throws a ParsingError. Serializing writes back the script's getId rather than
 * the text that was read. The editor icon is a nether star.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * A particle script of GCore's configuration, by id.
 */
public class ElementParticleScript extends ValueElement<ParticleScript> {

	public ElementParticleScript(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected ParticleScript doParseString(String raw) throws ParsingError {
		// The lookup happens at parse time, so a script not yet in ConfigGCore.particleScripts is
		// reported as unknown.
		ParticleScript script = ConfigGCore.particleScripts.get(raw.trim());
		if (script == null) {
			throw new ParsingError(this, "unknown particle script '" + raw + "'");
		}
		return script;
	}

	@Override
	protected List<String> serialize(ParticleScript value) {
		return CollectionUtils.asList(value.getId());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.NETHER_STAR;
	}

}
