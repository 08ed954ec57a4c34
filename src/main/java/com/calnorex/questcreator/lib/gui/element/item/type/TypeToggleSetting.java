/*
 * Defines a GUI item type whose button shows and flips a per-user toggle setting. The
 * configuration declares a required setting and two optional icons. newActive parses these, along
 * with locations, click sound and click overrides, once when the active item is created. Each
 * build then shows the on or off icon for the viewing player's cached user, and a click toggles
 * the setting and reopens the GUI.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.data.user.setting.ElementToggleSetting;
import com.calnorex.questcreator.data.user.setting.ToggleSetting;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class TypeToggleSetting extends GUIItemType {

    public TypeToggleSetting(String id) {
        super(id, false, CommonMats.GREEN_WOOL);
    }

    @Override
    protected void doFillTypeSpecificElements(ElementGUIItem item) {
        super.doFillTypeSpecificElements(item);
        // The setting is required, so parsing fails without it; the icons are each optional, but
        // newActive still needs at least one of them to parse.
        item.add(new ElementToggleSetting(item, "setting", Need.required(), TextEditorQC.descriptionGuiItemToggleSettingSetting));
        item.addItem("icon_on", Need.optional(), TextEditorQC.descriptionGuiItemToggleSettingIconOn);
        item.addItem("icon_off", Need.optional(), TextEditorQC.descriptionGuiItemToggleSettingIconOff);
    }

    @Override
    public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
        final ToggleSetting setting = item.directParseNoCatchOrThrowParsingNull("setting", replacer);
        ItemStack parsedIconOn = null;
        ItemStack parsedIconOff = null;
        try {
            // A failure on icon_on is swallowed so that icon_off alone can still supply the icon
            // for both states.
            parsedIconOn = item.directParseNoCatchOrThrowParsingNull("icon_on", replacer);
        } catch (ParsingError ignored) {
        }
        try {
            parsedIconOff = item.directParseNoCatchOrThrowParsingNull("icon_off", replacer);
        } catch (ParsingError error) {
            // The icon_off error is rethrown only when icon_on also produced nothing, so the item
            // fails only when neither icon parses.
            if (parsedIconOn == null) {
                throw error;
            }
        }
        // A config may give only one icon; the other state then reuses it.
        final ItemStack itemIconOn = parsedIconOn != null ? parsedIconOn : parsedIconOff;
        final ItemStack itemIconOff = parsedIconOff != null ? parsedIconOff : parsedIconOn;
        // Locations, sound and overrides are parsed with the creation-time replacer and shared by
        // every build, whereas the icon is chosen again on each build.
        final List<IntegerPair> locations = item.parseLocations(replacer);
        final Sound clickSound = item.getClickSound().parse(replacer).orNull();
        final Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);
        return new ActiveHolderItem(holder) {
            @Override
            protected void build(ActiveGUI instance, Replacer replacer, Consumer<GUIItem> callback) {
                // The GUIItem is delivered only once the cached user is available, because the
                // icon depends on that user's toggle state.
                UserQC.forCached(replacer.getReplacerData().getPlayer(), user -> {
                    callback.accept(new GUIItem(holder.getId(), locations, setting.isToggled(user) ? itemIconOn : itemIconOff, clickSound, overrideClicks, call -> {
                        setting.toggle(user);
                        // Refilling runs build again for this item, so the clicker sees the icon
                        // for the state just toggled.
                        call.getGUI().refillAndOpenFor(call.getClicker());
                    }));
                });
            }
        };
    }

}
