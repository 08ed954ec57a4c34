/*
 * Lets a quest element hold one ClassAttributeType value from QuantumRPG, shown in the editor with
 * a redstone icon.
 */
package com.calnorex.questcreator.integration.quantumrpg.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

import su.nightexpress.quantumrpg.modules.list.classes.objects.ClassAttributeType;

public class ElementQuantumRPGClassAttribute extends ElementEnum<ClassAttributeType> {

    public ElementQuantumRPGClassAttribute(Element parent, String id, Need need, Text editorDescription) {
        // There is no getValues override here, so the choices are left to the ElementEnum parent,
        // which gets only the ClassAttributeType class to work from.
        super(ClassAttributeType.class, parent, id, need, editorDescription);
    }

    @Override
    public Mat editorIconType() {
        return CommonMats.REDSTONE;
    }

}
