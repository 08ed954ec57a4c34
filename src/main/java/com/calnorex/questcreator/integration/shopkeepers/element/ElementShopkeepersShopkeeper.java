/*
 * Holds a reference to a shopkeeper of the Shopkeepers plug-in, written as its numeric id and
 * resolved through the Shopkeepers API registry when parsed rather than on load. In the editor, a
 * left click hands selection to the Shopkeepers integration, which calls back with the chosen
 * shopkeeper or a cancel; other clicks keep the default editing.
 */
package com.calnorex.questcreator.integration.shopkeepers.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.integration.shopkeepers.IntegrationInstanceShopkeepers;
import com.nisovin.shopkeepers.api.ShopkeepersAPI;
import com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper;

import java.util.List;

/**
 * One shopkeeper of the Shopkeepers plug-in, written as its id; in the editor, a left click selects it by right-clicking
 * the shopkeeper in the world.
 */
public class ElementShopkeepersShopkeeper extends ValueElement<Shopkeeper> {

	public ElementShopkeepersShopkeeper(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- parse
	@Override
	protected Shopkeeper doParseString(String raw) throws ParsingError {
		Integer shopkeeperId = NumberUtils.integerOrNull(raw.trim());
		Shopkeeper shopkeeper = shopkeeperId == null ? null : ShopkeepersAPI.getShopkeeperRegistry().getShopkeeperById(shopkeeperId);
		// A raw value that doesn't parse as a number and an id with no registered shopkeeper end
		// in the same error, which quotes the untrimmed text.
		if (shopkeeper == null) {
			throw new ParsingError(this, "invalid shopkeeper id '" + raw + "'");
		}
		return shopkeeper;
	}

	@Override
	protected List<String> serialize(Shopkeeper value) {
		return CollectionUtils.asList(String.valueOf(value.getId()));
	}

	/** Shopkeepers are the other plug-in's: they're checked when used. */
	@Override
	protected boolean isParsedOnLoad() {
		return false;
	}

	// ----- editor
	@Override
	public void onEditorClick(ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.LEFT)) {
			// The inventory is closed so the player can reach the shopkeeper in the world; the
			// select and the cancel callbacks each reopen the GUI.
			call.getClicker().closeInventory();
			IntegrationInstanceShopkeepers.awaitShopkeeper(call.getClicker(), TextEditorQC.elementBasicShopkeeperSelect, shopkeeper -> {
				// The id is stored as text, the same form serialize writes, and the parent element
				// hears of the change before the GUI reopens.
				setValue(String.valueOf(shopkeeper.getId()));
				getSuperElement().onEditorChange(this);
				call.reopenGUI();
			}, () -> call.reopenGUI());
		} else {
			super.onEditorClick(call);
		}
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.EMERALD;
	}

}
