/*
 * Represents a root-level pool configuration element backed by its own file. It has no parent, and
 * its YML configuration is read lazily from that file. Its children describe time frames,
 * ordering, amount, quests, quest groups and rewards, and load problems are collected as plain
 * strings. containsQuest checks direct quest entries and then the members of referenced groups.
 * The time-frame helpers pick the first active or next frame in list order.
 */
package com.calnorex.questcreator.lib.pool;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.frame.ElementTimeFrame;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.reward.ElementRewardObjectList;
import com.calnorex.questcreator.lib.time.frame.ElementTimeFrameList;

import java.io.File;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A pool.
 * 
 * @see TextEditorQC
 */
public class ElementPool extends ContainerElement implements SuperElement {

	/**
	 * When no display name is configured, the default is the pool's id.
	 */
	private ElementString displayName = addString("display_name", Need.optional(getId()), TextEditorQC.descriptionPoolDisplayName);
	private ElementTimeFrameList timeFrames = add(new ElementTimeFrameList(this, "time_frames", Need.required(), TextEditorQC.descriptionPoolTimeFrames));
	/**
	 * Defaults to IN_ORDER, and the editor places it at the start of a row.
	 */
	private ElementPoolOrder order = add(new ElementPoolOrder(this, "order", Need.optional(PoolOrder.IN_ORDER), TextEditorQC.descriptionPoolOrder), SlotPlacement.START_ROW);
	private ElementInteger amount = addInteger("amount", Need.required(), TextEditorQC.descriptionPoolAmount);
	/**
	 * Defaults to DONT_COUNT_STARTED when not configured.
	 */
	private ElementPoolAmountTolerance amountTolerance = add(new ElementPoolAmountTolerance(this, "amount_tolerance", Need.optional(PoolAmountTolerance.DONT_COUNT_STARTED), TextEditorQC.descriptionPoolAmountTolerance));
	private ElementPoolQuestList quests = add(new ElementPoolQuestList(this, "quests", Need.optional(), TextEditorQC.descriptionPoolQuests));
	private ElementPoolQuestGroupList questGroups = add(new ElementPoolQuestGroupList(this, "quest_groups", Need.optional(), TextEditorQC.descriptionPoolQuestsGroups));
	private ElementRewardObjectList rewards = add(new ElementRewardObjectList(this, "rewards", true, Need.optional(), TextEditorQC.descriptionPoolRewards), SlotPlacement.START_ROW);

	// base
	private File file;

	/**
	 * The null parent and null description make this a root element. The file is kept so the
	 * configuration can be read from it later.
	 */
	public ElementPool(File file, String id) {
		super(null, id, Need.optional(), null);
		this.file = file;
	}

	/**
	 * The configuration is built with this plugin instance.
	 */
	public GPlugin getPlugin() {
		return QuestCreator.inst();
	}

	public File getOwnFile() {
		return file;
	}

	// base
	private List<String> loadErrors = new ArrayList<>();

	/**
	 * Callers get a read-only view, and addLoadError is the only way to append an error.
	 */
	public List<String> getLoadErrors() {
		return Collections.unmodifiableList(loadErrors);
	}

	// base
	private YMLConfiguration config = null;

	/**
	 * The first call reads the file, and later calls return the cached configuration until
	 * reloadConfiguration replaces it.
	 */
	@Override
	public YMLConfiguration getConfiguration() {
		if (config == null) {
			reloadConfiguration();
		}
		return config;
	}

	/**
	 * The empty path places this element's values at the root of its own file.
	 */
	public String getConfigurationPath() {
		return "";
	}

	public void addLoadError(String error) {
		loadErrors.add(error);
	}

	/**
	 * Re-reads the file into a new configuration object. The child elements are not reloaded here.
	 */
	public void reloadConfiguration() {
		config = new YMLConfiguration(getPlugin(), file);
	}

	// get
	public ElementString getDisplayName() { return displayName; }
	public ElementTimeFrameList getTimeFrames() { return timeFrames; }
	public ElementPoolOrder getOrder() { return order; }
	public ElementInteger getAmount() { return amount; }
	public ElementPoolAmountTolerance getAmountTolerance() { return amountTolerance; }
	public ElementPoolQuestList getQuests() { return quests; }

	/**
	 * The direct key lookup runs first. After that, every quest group's models are scanned,
	 * compared with modelId ignoring case. For example, "Daily_1" matches a model "daily_1" in a
	 * referenced group.
	 */
	public boolean containsQuest(String modelId, Replacer replacer) {
		if (quests.getValue(modelId).isPresent()) {
			return true;
		}
		for (ElementPoolQuestGroup questGroup : questGroups.values()) {
			// Group ids that have no loaded group are skipped. A group whose quest list fails to
			// parse contributes an empty list.
			ElementGroup group = ConfigQC.groups.getElement(questGroup.getId()).orNull();
			if (group != null) {
				List<ElementModel> models = group.getQuests().parse(replacer).orEmptyList();
				for (ElementModel model : models) {
					if (model.getId().equalsIgnoreCase(modelId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public ElementPoolQuestGroupList getQuestGroups() { return questGroups; }
	public ElementRewardObjectList getRewards() { return rewards; }

	// utils
	public Pair<ElementTimeFrame, Pair<ZonedDateTime, ZonedDateTime>> getActiveTimeFrame(Replacer replacer) {
		// Returns the first frame in list order whose getActive result is non-null, paired with
		// that result. It returns null when no frame is active or the list is empty.
		for (ElementTimeFrame frame : timeFrames.getActualValues()) {
			Pair<ZonedDateTime, ZonedDateTime> active = frame.getActive(replacer);
			if (active != null) {
				return Pair.of(frame, active);
			}
		}
		return null;
	}

	public Pair<ElementTimeFrame, Pair<ZonedDateTime, ZonedDateTime>> getNextTimeFrame(Replacer replacer) {
		// Returns the first frame in list order that reports a next range, not necessarily the
		// earliest one. It returns null when none does.
		for (ElementTimeFrame frame : timeFrames.getActualValues()) {
			Pair<ZonedDateTime, ZonedDateTime> active = frame.getNext(replacer);
			if (active != null) {
				return Pair.of(frame, active);
			}
		}
		return null;
	}

	// edit
	public Mat editorIconType() { return CommonMats.GOLD_NUGGET; }

}
