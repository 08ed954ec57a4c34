package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.integration.gps.object.ElementObjectGPS;
import com.calnorex.questcreator.integration.gps.object.GPSMode;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.goto_.ElementGoto;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementDynamicProgressionList;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCall;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A type for quest objects.
 */
public abstract class QuestObjectType extends TypableElementType<AbstractElementQuestObject> {
	
// ----- object

	private final PositionNeed positionNeed;
	private final boolean allowDynamicProgression;
	private final boolean allowItemsNeeded;
	private final boolean allowProgressConditions;
	
	public QuestObjectType(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions) {
		super(id, icon);
		this.positionNeed = positionNeed;
		// Each flag is stored as a boolean that is true only for YES. Any other value turns the
		// feature off.
		this.allowDynamicProgression = allowDynamicProgression.equals(AllowDynamicProgression.YES);
		this.allowItemsNeeded = allowItemsNeeded.equals(AllowItemsNeeded.YES);
		this.allowProgressConditions = allowProgressConditions.equals(AllowProgressConditions.YES);
	}
	
	public final PositionNeed getPositionNeed() {
		return positionNeed;
	}
	
	public final boolean allowDynamicProgression() {
		return allowDynamicProgression;
	}
	
	public final boolean allowItemsNeeded() {
		return allowItemsNeeded;
	}
	
	public final boolean allowProgressConditions() {
		return allowProgressConditions;
	}
	
	@Nullable
	public final QuestObjectTypeTimer asTimer() {
		// This returns null when this type is not a timer type.
		return ObjectUtils.castOrNull(this, QuestObjectTypeTimer.class);
	}
	
	@Nullable
	public final QuestObjectTypeEvent asEvent() {
		// This returns null when this type is not an event type.
		return ObjectUtils.castOrNull(this, QuestObjectTypeEvent.class);
	}

// ----- elements

	@Override
	protected void doFillTypeSpecificElements(AbstractElementQuestObject object) {
		// Only FORBIDDEN suppresses the position. REQUIRED and any other value both add it, with
		// only REQUIRED making it mandatory. The position fail goto exists only alongside a
		// position.
		if (!getPositionNeed().equals(PositionNeed.FORBIDDEN)) {
			object.addPosition(
					"position",
					getPositionNeed().equals(PositionNeed.REQUIRED) ? Need.required() : Need.optional(),
					TextEditorQC.descriptionQuestObjectPosition);
			// The hook runs after "position" is added and before "position_fail_goto", so a
			// subclass can add elements that sit between the two.
			onFilledPosition(object);
			object.add(new ElementGoto(object, "position_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectPositionFailGoto));
		}
		if (allowDynamicProgression()) {
			object.add(new ElementDynamicProgressionList(object, "dynamic_progression", Need.optional(), TextEditorQC.descriptionQuestObjectItemsDynamicProgression));
		}
		if (allowItemsNeeded()) {
			object.addItemsNeeded("items_needed", Need.optional(), TextEditorQC.descriptionQuestObjectItemsNeeded);
			object.add(new ElementGoto(object, "items_needed_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectItemsNeededFailGoto));
		}
		if (allowProgressConditions()) {
			object.add(new ElementConditions(object, "progress_conditions", Need.optional(), TextEditorQC.descriptionQuestObjectProgressConditions));
			object.add(new ElementGoto(object, "progress_conditions_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectProgressConditionsFailGoto));
		}
		// This is added for every type, whatever the position, items and progress-condition flags
		// allow.
		object.add(new ElementGoto(object, "no_match_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectNoMatchFailGoto));
	}
	
	protected void onFilledPosition(AbstractElementQuestObject object) {}
	
// ----- methods

	/**
	 * Calls the quest object type to obtain the progress if it should succeed.
	 * @param object the object
	 * @param call the quest call
	 * @return the quest call result
	 */
	public abstract Pair<QuestCallResultObject, Goto> call(AbstractElementQuestObject object, QuestCall call);
	
	/**
	 * @return the result represented as a progress detail
	 */
	public abstract ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest);
	

// ----- misc
	
	/**
	 * @return true if the object has a single goal and isn't forced to display its detail
	 */
	public boolean isNoDetail(Branch branch, AbstractElementQuestObject objectTemplate, Replacer replacer) {
		ObjectProgression prog = branch.getObjectProgression(objectTemplate.getId());
		// A missing progression counts as a single goal. Either way the detail is hidden unless
		// the object explicitly forces it.
		if (prog == null || prog.getGoalTotal() == 1) {
			ElementQuestObject obj = ObjectUtils.castOrNull(objectTemplate, ElementQuestObject.class);
			// Templates that are not ElementQuestObject have no force flag, so they never show
			// detail for a single goal.
			if (obj == null || !obj.getForceDisplayDetail().parse(replacer).orElse(false)) return true;
		}
		return false;
	}
	
// ----- gps

	/**
	 * @return true if the object has an enabled gps with a point to compass to
	 */
	public final boolean hasGPSCompass(ElementQuestObject object, Replacer replacer) {
		ElementObjectGPS gps = object.getGPS();
		// When the enabled value is absent it defaults to true, so a present GPS element is on
		// unless it says otherwise.
		if (gps == null || !gps.getEnabled().parse(replacer).orElse(true)) return false;
		// manual point
		if (gps.getCustomPoint().parse(replacer).orNull() != null) return true;
		// auto position
		ElementPosition position = object.getElementAs("position");
		if (position != null && position.parse(replacer).orNull() != null) return true;
		return false;
	}
	
	/**
	 * Get the gps mode to use.
	 * @param object the object
	 * @param replacer the replacer
	 * @return the gps mode
	 */
	public final GPSMode getGPSMode(ElementQuestObject object, Replacer replacer) {
		ElementObjectGPS gps = object.getGPS();
		// With no GPS element, or no parsed mode, the mode falls back to GPS.
		if (gps == null) return GPSMode.GPS;
		return gps.getMode().parse(replacer).orElse(GPSMode.GPS);
	}
	
	/**
	 * Finds the location to compass to for specified players.
	 * @param object the object
	 * @param players the players
	 * @param replacer the replacer
	 * @return locations found for every player
	 */
	public final Map<Player, Location> findGPSCompassLocations(ElementQuestObject object, List<Player> players, Replacer replacer) {
		Map<Player, Location> result = new HashMap<>();
		ElementPosition positionElement = object.<ElementPosition>getElementAs("position", ElementPosition.class);
		// The position is parsed once with the shared replacer and then reused for every player.
		Position position = positionElement != null ? positionElement.parse(replacer).orNull() : null;
		
		players.forEach(player -> {
			// auto position result
			Location loc = position != null ? position.findGPSFor(player) : null;
			// The subclass fallback is consulted both when there is no position and when the
			// position yields no location for this player.
			if (loc == null) loc = findGPSCompassLocationIfNoPosition(object, player, replacer);
			
			// save loc
			if (loc != null) result.put(player, loc);
		});
		
		return result;
	}
	
	/**
	 * Finds the location to compass to for specified players if there's no position.
	 * @param object the object
	 * @param player the player
	 * @param replacer the replacer
	 * @return the location found
	 */
	protected Location findGPSCompassLocationIfNoPosition(ElementQuestObject object, Player player, Replacer replacer) {
		// By default there is no fallback location. Subclasses override this to supply one.
		return null;
	}

// ----- checkpoint
	
    public String getCompletionExtra(ElementQuestObject object, QuestCall call) {
    	// By default there is no extra completion text.
    	return null;
    }
	
}
