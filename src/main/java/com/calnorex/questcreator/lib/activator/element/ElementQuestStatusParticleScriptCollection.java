/*
 * Maps each QuestStatus to a particle script element, so an activator can show a different
 * particle effect for each quest status. Every QuestStatus value is offered as a key. Each new
 * entry defaults to the particle script named by ConfigQC.defaultActivatorParticleScript when one
 * is set. Parsed maps are held in a ParsedCache that is handed out only while the element has no
 * parseable locations.
 */
package com.calnorex.questcreator.lib.activator.element;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableMapElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsedCache;
import com.calnorex.gcore.lib.element.type.basic.ElementParticleScript;
import com.calnorex.gcore.lib.element.type.map.ElementAbstractEnumMap;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.Map;

public class ElementQuestStatusParticleScriptCollection extends ElementAbstractEnumMap<QuestStatus, ElementParticleScript> implements ParseableMapElement<QuestStatus, ParticleScript, ElementParticleScript> {

	public ElementQuestStatusParticleScriptCollection(Element parent, String id, Need need, Text editorDescription) {
		super(QuestStatus.class, parent, id, need, editorDescription, CollectionUtils.asList(QuestStatus.values()));
	}

	@Override
	public ElementParticleScript createElement(String elementId) {
		// If no default name is configured, the entry gets no default; otherwise the default is
		// looked up by that name in ConfigGCore.particleScripts.
		return new ElementParticleScript(this, elementId, Need.optional(ConfigQC.defaultActivatorParticleScript == null ? null 
				: ConfigGCore.particleScripts.get(ConfigQC.defaultActivatorParticleScript)), null);
	}

	private ParsedCache<Map<QuestStatus, ParticleScript>> cache = new ParsedCache<>();
	/**
	 * When hasParseableLocations() is true, null is returned instead of the cache, so callers get
	 * no cached map in that case.
	 */
	public ParsedCache<Map<QuestStatus, ParticleScript>> getCache() { return hasParseableLocations() ? null : cache; }
	/**
	 * Clears the stored map so that the next parse builds it again; the method is final, so
	 * subclasses cannot override it.
	 */
	public final void resetCache() { cache.clear(); }

	public Mat editorIconType() {
		return CommonMats.NETHER_STAR;
	}

}
