/*
 * Describes the full set of settings a quest model reads from its file and shows in the editor.
 * These cover display text and notifications, start restrictions, how instances run, branches, end
 * objects and the activators that start the quest. Each setting is registered as a child element
 * by an add call in a field initializer. The initializers run in declaration order right after the
 * superclass constructor, so the declaration order is the order in which children are registered.
 * The getters expose the child elements themselves rather than their parsed values. editorIconType
 * picks the editor icon from the first status item that has a usable material.
 */
package com.calnorex.questcreator.lib.model;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementPermission;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.element.type.container.ElementCommandRestriction;
import com.calnorex.gcore.lib.element.type.container.ElementDynmapMarker;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.element.type.container.ElementWorldRestriction;
import com.calnorex.gcore.lib.element.type.map.ElementStringMap;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.activator.element.ElementActivatorReferenceList;
import com.calnorex.questcreator.lib.branch.element.ElementBranchList;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.element.container.ElementDialogReset;
import com.calnorex.questcreator.lib.element.container.ElementQuestCooldown;
import com.calnorex.questcreator.lib.element.map.ElementQuestStatusItemMap;
import com.calnorex.questcreator.lib.quest.element.ElementQuestEndTypeObjectListCollection;
import com.calnorex.questcreator.lib.time.ElementTimeLimitGoto;

import java.io.File;

public class ElementModel extends AbstractElementModel {

	public ElementModel(File file, String id) {
		super(file, id);
	}

	/**
	 * getId() is usable here because field initializers run after super(file, id). As a result the
	 * display name falls back to the model's id when none is set.
	 */
	private ElementString displayName = addString("display_name", Need.optional(getId()), TextEditorQC.descriptionModelDisplayName);
	private ElementText description = addText("description", Need.optional(), TextEditorQC.descriptionModelDescription);
	private ElementText descriptionPlaceholder = addText("description_placeholder", Need.optional(), TextEditorQC.descriptionModelDescriptionPlaceholder);
	private ElementText informationMessage = addText("information_message", Need.optional(), TextEditorQC.descriptionModelInformationMessage);
	private ElementNotify startNotify = addNotify("start_notify", Need.optional(), TextEditorQC.descriptionModelStartNotify);
	private ElementNotify progressNotify = addNotify("progress_notify", Need.optional(), TextEditorQC.descriptionModelProgressNotify);
	/**
	 * The value passed to Need.optional is the fallback when the key is absent, so the scoreboard
	 * progress display is on unless it is turned off.
	 */
	private ElementBoolean progressNotifyScoreboard = addBoolean("progress_notify_scoreboard", Need.optional(true), TextEditorQC.descriptionModelProgressNotifyScoreboard);
	private ElementInteger displayPriority = addInteger("display_priority", Need.optional(), 0, TextEditorQC.descriptionModelDisplayPriority);
	/**
	 * SlotPlacement arguments such as START_ROW and SKIP_ONE only change where the element's icon
	 * sits in the editor, not how it is parsed.
	 */
	private ElementItem allStatusItem = addItem("all_status_item", Need.optional(), ElementItemMode.BUILDABLE, SlotPlacement.START_ROW, TextEditorQC.descriptionModelAllStatusItem);
	/**
	 * Status items are keyed per quest status, and editorIconType reads their materials to choose
	 * the model's icon.
	 */
	private ElementQuestStatusItemMap statusItems = add(new ElementQuestStatusItemMap(this, "status_items", Need.optional(), TextEditorQC.descriptionModelStatusItems));
	/**
	 * The marker is only registered while the dynmap integration is active. Otherwise the field
	 * stays null, nothing is read for dynmap_marker, and the editor does not show it.
	 */
	private ElementDynmapMarker dynmapMarker = !QuestCreator.inst().getIntegration("dynmap").isActivated() ? null : addDynmapMarker("dynmap_marker", Need.optional(), TextEditorQC.descriptionModelDynmapMarker);
	// restriction
	private ElementPermission permissionStartRestriction = addPermission("permission_start_restriction", Need.optional(), SlotPlacement.SKIP_ONE, TextEditorQC.descriptionModelPermissionStartRestriction);
	/**
	 * This is kept apart from permission_start_restriction so starting by command can require a
	 * different permission than starting by other means.
	 */
	private ElementPermission permissionStartCommandRestriction = addPermission("permission_start_command_restriction", Need.optional(), TextEditorQC.descriptionModelPermissionStartCommandRestriction);
	private ElementConditions conditionsStartRestriction = add(new ElementConditions(this, "conditions_start_restriction", Need.optional(), TextEditorQC.descriptionModelConditionsStartRestriction));
	/**
	 * This is the element that backs the abstract getWorldRestriction and so decides
	 * isWorldAllowed for worlds outside the DXL_ prefix.
	 */
	private ElementWorldRestriction worldRestriction = addWorldRestriction("world_restriction", Need.optional(), TextEditorQC.descriptionModelWorldRestriction);
	private ElementCommandRestriction commandRestriction = addCommandRestriction("command_restriction", Need.optional(), TextEditorQC.descriptionModelCommandRestriction);
	// instantiation
	private ElementModelSaving saving = add(new ElementModelSaving(this, "saving", Need.optional(ModelSaving.ENABLED), TextEditorQC.descriptionModelSaving),
			SlotPlacement.START_ROW);
	/**
	 * Max completions lives inside this nested container rather than on the model, and
	 * getMaxCompletions reaches into it.
	 */
	private ElementQuestCompletion completion = add(new ElementQuestCompletion(this, "completion", Need.optional(), TextEditorQC.descriptionModelCompletion));
	private ElementTimeLimitGoto timeLimit = add(new ElementTimeLimitGoto(this, "time_limit", Need.optional(), TextEditorQC.descriptionModelTimeLimit));
	private ElementQuestCooldown cooldown = add(new ElementQuestCooldown(this, "cooldown", Need.optional(), TextEditorQC.descriptionModelCooldown));
	/**
	 * The default is 0 through Need.optional(0), and the queue flag on the next line defaults to
	 * false.
	 */
	private ElementInteger maxConcurrentInstances = addInteger("max_concurrent_instances", Need.optional(0), -1, TextEditorQC.descriptionModelMaxConcurrentInstances);
	private ElementBoolean maxConcurrentInstancesQueue = addBoolean("max_concurrent_instances_queue", Need.optional(false), TextEditorQC.descriptionModelMaxConcurrentInstancesQueue);
	private ElementStringMap modelVariables = addStringMap("model_variables", Need.optional(), TextEditorQC.descriptionModelModelVariables);
	/**
	 * Player counts all default to 1 through Need.optional(1). Nothing here checks that
	 * min_players stays at or below max_players.
	 */
	private ElementInteger minPlayers = addInteger("min_players", Need.optional(1), 1, SlotPlacement.START_ROW, TextEditorQC.descriptionModelMinPlayers);
	private ElementInteger maxPlayers = addInteger("max_players", Need.optional(1), 1, TextEditorQC.descriptionModelMaxPlayers);
	private ElementInteger minActivePlayers = addInteger("min_active_players", Need.optional(1), 1, TextEditorQC.descriptionModelMinActivePlayers);
	private ElementBoolean allowLeaderStop = addBoolean("allow_leader_stop", Need.optional(true), TextEditorQC.descriptionModelAllowLeaderStop);
	/**
	 * Both leader flags are plain booleans read where instances are handled: stopping is allowed
	 * by default and disposing on leader disconnect is on by default.
	 */
	private ElementBoolean disposeOnLeaderDisconnect = addBoolean("dispose_on_leader_disconnect", Need.optional(true), TextEditorQC.descriptionModelDisposeOnLeaderDisconnect);
	private ElementBoolean onlyLeaderParsing = addBoolean("only_leader_parsing", Need.optional(false), TextEditorQC.descriptionModelOnlyLeaderParsing);
	private ElementNotify notifyCoopPlayerLeave = addNotify("notify_coop_player_leave", Need.optional(), TextEditorQC.descriptionModelNotifyCoopPlayerLeave);
	// start
	private ElementBranchList branches = add(new ElementBranchList(this, "branches", Need.required(), TextEditorQC.descriptionModelBranches), SlotPlacement.START_ROW);
	/**
	 * End objects are grouped per quest end type in a collection of lists.
	 */
	private ElementQuestEndTypeObjectListCollection endObjects = add(new ElementQuestEndTypeObjectListCollection(this, "end_objects", Need.optional(), TextEditorQC.descriptionModelEndObjects));
	/**
	 * This defaults to true, so end objects apply to offline players unless it is disabled.
	 */
	private ElementBoolean endObjectsForOfflinePlayers = addBoolean("end_objects_for_offline_players", Need.optional(true), TextEditorQC.descriptionModelEndObjectsForOfflinePlayers);
	private ElementActivatorReferenceList activators = add(new ElementActivatorReferenceList(this, "activators", Need.optional(), TextEditorQC.descriptionModelActivators), SlotPlacement.SKIP_ONE);
	/**
	 * Dialog activators are kept as raw strings, unlike the resolved references in activators
	 * above.
	 */
	private ElementStringList activatorsDialog = addStringList("activators_dialog", Need.optional(), TextEditorQC.descriptionModelActivatorsDialog);
	/**
	 * The auto start distance defaults to 5.0 when the key is missing.
	 */
	private ElementDouble activatorsDialogAutoStartDistance = addDouble("activators_dialog_auto_start_distance", Need.optional(5d), -1d, TextEditorQC.descriptionDialogAutoStartDistance);
	private ElementDialogReset activatorsDialogResetDialog = add(new ElementDialogReset(this, "activators_dialog_reset", Need.optional(), false, TextEditorQC.descriptionModelActivatorsDialogReset));

	// base
	public ElementString getDisplayName() {
		return displayName;
	}

	public ElementText getDescription() {
		return description;
	}

	public ElementText getDescriptionPlaceholder() {
		return descriptionPlaceholder;
	}

	public ElementText getInformationMessage() {
		return informationMessage;
	}

	public ElementNotify getStartNotify() {
		return startNotify;
	}

	public ElementNotify getProgressNotify() {
		return progressNotify;
	}

	public ElementBoolean getProgressNotifyScoreboard() {
		return progressNotifyScoreboard;
	}

	public ElementInteger getDisplayPriority() {
		return displayPriority;
	}

	public ElementDynmapMarker getDynmapMarker() {
		// Returns null when the dynmap integration was inactive at construction, so callers must
		// check for null before using it.
		return dynmapMarker;
	}

	public ElementItem getAllStatusItem() {
		return allStatusItem;
	}

	public ElementQuestStatusItemMap getStatusItems() {
		return statusItems;
	}

	// restriction
	public ElementPermission getPermissionStartRestriction() {
		return permissionStartRestriction;
	}

	public ElementPermission getPermissionStartCommandRestriction() {
		return permissionStartCommandRestriction;
	}

	public ElementConditions getConditionsStartRestriction() {
		return conditionsStartRestriction;
	}

	public ElementWorldRestriction getWorldRestriction() {
		// Backs the abstract getter that isWorldAllowed calls.
		return worldRestriction;
	}

	public ElementCommandRestriction getCommandRestriction() {
		return commandRestriction;
	}

	// instantiation
	public ElementQuestCooldown getCooldown() {
		return cooldown;
	}

	public ElementTimeLimitGoto getTimeLimit() {
		return timeLimit;
	}

	public ElementModelSaving getSaving() {
		return saving;
	}

	public ElementQuestCompletion getCompletion() {
		return completion;
	}

	@Override
	public ElementInteger getMaxCompletions() {
		// This delegates to completion, so the value comes from completion.max_completions and
		// defaults to 1 there.
		return completion.getMaxCompletions();
	}

	public ElementInteger getMaxConcurrentInstances() {
		return maxConcurrentInstances;
	}

	public ElementBoolean getMaxConcurrentInstancesQueue() {
		return maxConcurrentInstancesQueue;
	}

	public ElementStringMap getModelVariables() {
		// Implements the abstract getModelVariables from AbstractElementModel without an @Override
		// marker.
		return modelVariables;
	}

	public ElementInteger getMinPlayers() {
		return minPlayers;
	}

	public ElementInteger getMaxPlayers() {
		return maxPlayers;
	}

	public ElementInteger getMinActivePlayers() {
		return minActivePlayers;
	}

	public ElementBoolean getAllowLeaderStop() {
		return allowLeaderStop;
	}

	public ElementBoolean getDisposeOnLeaderDisconnect() {
		return disposeOnLeaderDisconnect;
	}

	public ElementBoolean getOnlyLeaderParsing() {
		return onlyLeaderParsing;
	}

	public ElementNotify getNotifyCoopPlayerLeave() {
		return notifyCoopPlayerLeave;
	}

	// start
	public ElementActivatorReferenceList getActivators() {
		return activators;
	}

	public ElementStringList getActivatorsDialog() {
		return activatorsDialog;
	}

	public ElementDouble getActivatorsDialogAutoStartDistance() {
		return activatorsDialogAutoStartDistance;
	}

	public ElementDialogReset getActivatorsDialogResetDialog() {
		return activatorsDialogResetDialog;
	}

	public ElementBranchList getBranches() {
		return branches;
	}

	public ElementQuestEndTypeObjectListCollection getEndObjects() {
		return endObjects;
	}

	public ElementBoolean getEndObjectsForOfflinePlayers() {
		return endObjectsForOfflinePlayers;
	}

	// ----------------------------------------------------------------------------------------------------
	// editor
	// ----------------------------------------------------------------------------------------------------

	@Override
	public Mat editorIconType() {
		// Items are visited in the map's iteration order, and the first one whose type parses sets
		// the icon. For example, with an unparsable first item and a second item of PAPER, the
		// icon is PAPER.
		for (ElementItem item : statusItems.values()) {
			Mat type = item.getType().parseGeneric().orNull();
			if (type != null) {
				return type;
			}
		}
		// This is reached when there are no status items or none of them has a parsable material.
		return CommonMats.DIAMOND_SWORD;
	}

}
