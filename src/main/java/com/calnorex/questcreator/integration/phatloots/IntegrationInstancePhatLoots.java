/*
 * Registers the two PhatLoots object types, PLAYER_PHATLOOTS_LOOT and SERVER_PHATLOOTS_LOOT, and
 * picks their implementing classes by checking which PhatLoots fork is loaded. The check runs in
 * the constructor, so the choice is fixed for the life of the instance.
 */
package com.calnorex.questcreator.integration.phatloots;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.phatloots.object.TypePlayerPhatLootsDELoot;
import com.calnorex.questcreator.integration.phatloots.object.TypePlayerPhatLootsLoot;
import com.calnorex.questcreator.integration.phatloots.object.TypeServerPhatlootsDELoot;
import com.calnorex.questcreator.integration.phatloots.object.TypeServerPhatlootsLoot;

public class IntegrationInstancePhatLoots extends IntegrationInstanceQC {

    public IntegrationInstancePhatLoots(Integration integration) {
        super(integration);

        // register custom object types for whichever PhatLoots fork is present
        if (useDE()) {
            // Both type names stay the same in either branch; only the backing classes differ.
            registerObjectType("PLAYER_PHATLOOTS_LOOT", TypePlayerPhatLootsDELoot.class);
            registerObjectType("SERVER_PHATLOOTS_LOOT", TypeServerPhatlootsDELoot.class);
        } else {
            registerObjectType("PLAYER_PHATLOOTS_LOOT", TypePlayerPhatLootsLoot.class);
            registerObjectType("SERVER_PHATLOOTS_LOOT", TypeServerPhatlootsLoot.class);
        }
    }

    /**
     * Detects the fork by loading its main class by name; a ClassNotFoundException means the fork
     * is absent and gives false.
     */
    public boolean useDE() {
        try {
            if (Class.forName("de.articdive.phatloots.PhatLoots") != null) {
                return true;
            }
        } catch (ClassNotFoundException ignore) {
        }
        return false;
    }

}
