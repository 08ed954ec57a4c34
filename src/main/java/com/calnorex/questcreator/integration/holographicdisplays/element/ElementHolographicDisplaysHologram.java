/*
 * Holds the configurable parts of one hologram and turns them into a live hologram: required text
 * lines, an optional buildable item and, only when the owner allows it, an optional expiration
 * that defaults to 10 minutes. create parses these elements with the given replacer and passes the
 * result to the HolographicDisplays integration instance's setHologram, which tracks the hologram
 * from then on. editorCurrentValue and editorIconType supply what the editor shows for this
 * element.
 */
package com.calnorex.questcreator.integration.holographicdisplays.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.integration.holographicdisplays.IntegrationInstanceHolographicDisplays;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ElementHolographicDisplaysHologram extends ContainerElement {

    private ElementStringList lines = addStringList("lines", Need.required(), TextEditorQC.descriptionIntegrationHolographicDisplaysLines);
    private ElementItem item = addItem("item", Need.optional(), ElementItemMode.BUILDABLE, TextEditorQC.descriptionIntegrationHolographicDisplaysItem);
    private ElementDuration expiration;

    public ElementHolographicDisplaysHologram(Element parent, String id, Need need, boolean allowExpiration, Text editorDescription) {
        super(parent, id, need, editorDescription);
        // When expiration is not allowed the field stays null, and create treats that null as
        // having no expiration element at all.
        this.expiration = !allowExpiration ? null : addDuration("expiration", Need.optional(), 10, TimeUnit.MINUTE, TextEditorQC.descriptionIntegrationHolographicDisplaysExpiration);
    }

    // -------------------------------------------------------------------------------------------
    //  utils
    // -------------------------------------------------------------------------------------------

    public ElementStringList getLines() {
        return lines;
    }

    public ElementItem getItem() {
        return item;
    }

    public ElementDuration getExpiration() {
        return expiration;
    }

    // -------------------------------------------------------------------------------------------
    //  send
    // -------------------------------------------------------------------------------------------

    public void create(Location location, List<Player> players, Replacer replacer, Integer customExpirationTicks) {
        // Nothing is created unless the lines parse to a value; the lambda's lines parameter is
        // that parsed list and shadows the field.
        lines.directParseAndIfPresentDo(replacer, lines -> {
            ItemStack item = getItem().parse(replacer).orNull();
            // A caller-given tick count wins over the configured duration. Otherwise milliseconds
            // become ticks at 50 ms per tick, so the default 10 minutes (600000 ms) gives 12000
            // ticks. No expiration element, or no parsed value, gives null, which means the
            // hologram is not deleted on a timer.
            Integer expirationTicks = customExpirationTicks != null ? customExpirationTicks : getExpiration() == null ? null : getExpiration().parse(replacer).ifPresentMap(millis -> (int) (millis / 50L)).orNull();
            IntegrationInstanceHolographicDisplays integration = (IntegrationInstanceHolographicDisplays) QuestCreator.inst().getIntegration("HolographicDisplays").getInstance();
            // A fresh random id on each call means setHologram never finds an earlier hologram to
            // replace, so repeated calls stack holograms. With a null replacer the lines are used
            // unchanged.
            integration.setHologram("questcreator_" + UUID.randomUUID(), location, players, replacer != null ? replacer.parse(lines) : lines, item, expirationTicks);
        });
    }

    // -------------------------------------------------------------------------------------------
    //  editor
    // -------------------------------------------------------------------------------------------

    public Mat editorIconType() {
        return CommonMats.PAPER;
    }

    public List<String> editorCurrentValue() {
        // Lists the configured lines followed by one line describing the item, and returns null
        // instead of an empty list when neither is set.
        List<String> desc = new ArrayList<>(lines.parseGeneric().orEmptyList());
        item.parseGeneric().ifPresentDo(item -> desc.add(ItemUtils.describeSingleLine(item)));
        return !desc.isEmpty() ? desc : null;
    }

}
