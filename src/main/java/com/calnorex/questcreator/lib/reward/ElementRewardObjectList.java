/*
 * List element of rewards that share one allowStreak setting, which is passed to each child it
 * creates. It picks the rewards that apply to a streak and runs each one's instant effects for a
 * single player.
 */
package com.calnorex.questcreator.lib.reward;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.pool.ElementPool;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class ElementRewardObjectList extends ListElement<ElementRewardObject> {
	
	private boolean allowStreak;

	public ElementRewardObjectList(Element parent, String id, boolean allowStreak, Need need, Text editorDescription) {
		super(true, parent, id, need, editorDescription);
		this.allowStreak = allowStreak;
	}
	
	@Override
	protected ElementRewardObject createElement(String elementId) {
		return new ElementRewardObject(this, elementId, allowStreak, Need.optional(), null);
	}
	
	public List<ElementRewardObject> valuesForStreak(int streak, Replacer replacer) {
		// Without streak support every value is returned, which also keeps clear of the null
		// streak elements. Otherwise a reward applies when the streak lies from min to max
		// inclusive, each parsed with the replacer; for example, min 2 and max 5 admit streaks 2
		// to 5 and reject 6.
		return !allowStreak ? values() : values().stream().filter(reward -> streak >= reward.getMinStreak().parse(replacer).orElse(0) && streak <= reward.getMaxStreak().parse(replacer).orElse(Integer.MAX_VALUE)).collect(Collectors.toList());
	}
	
	public void give(Player player, Replacer replacer) {
		// Uses streak 0 with no pool, so under streak support only rewards whose min_streak
		// resolves to 0 or less apply.
		give(null, 0, player, replacer);
	}
	
	public void give(ElementPool pool, int poolStreak, Player player, Replacer replacer) {
		List<Player> list = CollectionUtils.asList(player);
		valuesForStreak(poolStreak, replacer).forEach(reward -> reward.getObject().attemptToPerformInstantEffects(list, replacer, null, null, null, null, pool));
	}
	
	// ------------------------------------------------------------
	// Editor
	// ------------------------------------------------------------
	
	public Mat editorIconType() {
		return CommonMats.BOOKSHELF;
	}
	
}
