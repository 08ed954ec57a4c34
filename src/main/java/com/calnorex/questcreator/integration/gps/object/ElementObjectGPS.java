/*
 * Holds the GPS settings of a quest object as a container of three child elements: an enabled flag
 * that defaults to the config value, a mode that defaults to GPS, and an optional custom point.
 * The getters expose the elements themselves, not parsed values. The editor summary reads the
 * three elements in order and stops after the flag when it parses as false.
 */
package com.calnorex.questcreator.integration.gps.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;

import java.util.List;

public class ElementObjectGPS extends ContainerElement {

	private ElementBoolean enabled = addBoolean("enabled", Need.optional(ConfigQC.gpsEnableDefault), TextEditorQC.descriptionIntegrationGPSObjectEnabled);
	private ElementGPSMode mode = add(new ElementGPSMode(this, "mode", Need.optional(GPSMode.GPS), TextEditorQC.descriptionIntegrationGPSObjectMode));
	private ElementGPSPoint customPoint = add(new ElementGPSPoint(this, "custom_point", Need.optional(), TextEditorQC.descriptionIntegrationGPSObjectCustomPoint));
	
	public ElementObjectGPS(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// getters
	
	public ElementBoolean getEnabled() {
		return enabled;
	}
	
	public ElementGPSMode getMode() {
		return mode;
	}

	public ElementGPSPoint getCustomPoint() {
		return customPoint;
	}

	// editor
	
	@Override
	public Mat editorIconType() {
		return CommonMats.RAIL;
	}

	@Override
	public List<String> editorCurrentValue() {
		// A flag that is missing or fails to parse counts as enabled here, so only an explicit
		// false gives the single "disabled" line.
		if (!enabled.parseGeneric().orElse(true)) {
			return CollectionUtils.asList("disabled");
		}
		List<String> desc = CollectionUtils.asList("enabled");
		// An unparsed mode is shown as GPS, which matches the mode's declared default.
		desc.add("mode : " + mode.parseGeneric().orElse(GPSMode.GPS));
		// The custom point line is added only when the point parses, so the summary has two or
		// three lines when enabled.
		customPoint.parseGeneric().ifPresentDo(point -> desc.add("custom point : " + point.getName()));
		return desc;
	}

}
