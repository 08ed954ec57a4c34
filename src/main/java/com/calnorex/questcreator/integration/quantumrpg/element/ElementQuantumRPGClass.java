/*
 * Lets a quest element hold one of the QuantumRPG plugin's player classes, shown in the editor
 * with a diamond sword icon.
 */
package com.calnorex.questcreator.integration.quantumrpg.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

import su.nightexpress.quantumrpg.QuantumRPG;
import su.nightexpress.quantumrpg.modules.list.classes.api.RPGClass;

public class ElementQuantumRPGClass extends ElementAbstractEnum<RPGClass> {

    public ElementQuantumRPGClass(Element parent, String id, Need need, Text editorDescription) {
        super(RPGClass.class, false, parent, id, need, editorDescription);
    }

    @Override
    public List<RPGClass> getValues() {
        // The choices are fetched from the plugin's class manager on each call rather than fixed,
        // so the list follows whatever classes QuantumRPG has loaded at that moment.
        return CollectionUtils.asList(QuantumRPG.getInstance().getModuleCache().getClassManager().getClasses());
    }

    @Override
    public Mat editorIconType() {
        return CommonMats.DIAMOND_SWORD;
    }

}
