/*
 * Maps every QuestStatus value to its own optional hologram element, so a different hologram can
 * be configured for each quest status. Each hologram element it builds takes this collection's
 * allowExpiration flag and has no editor description of its own.
 */
package com.calnorex.questcreator.integration.holographicdisplays.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.map.ElementAbstractEnumMap;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.quest.QuestStatus;

public class ElementQuestStatusHologramCollection extends ElementAbstractEnumMap<QuestStatus, ElementHolographicDisplaysHologram> {

    /**
     * Read by createElement each time an entry is built, so all entries agree on whether
     * expiration can be set.
     */
    private boolean allowExpiration;

    public ElementQuestStatusHologramCollection(Element parent, String id, Need need, boolean allowExpiration, Text editorDescription) {
        super(QuestStatus.class, parent, id, need, editorDescription, CollectionUtils.asList(QuestStatus.values()));
        this.allowExpiration = allowExpiration;
    }

    @Override
    public ElementHolographicDisplaysHologram createElement(String elementId) {
        return new ElementHolographicDisplaysHologram(this, elementId, Need.optional(), allowExpiration, null);
    }

    public Mat editorIconType() {
        return CommonMats.PAPER;
    }

}
