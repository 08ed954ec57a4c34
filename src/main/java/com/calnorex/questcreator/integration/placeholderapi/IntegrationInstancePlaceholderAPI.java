/*
 * Keeps a QuestCreator placeholder expansion registered with PlaceholderAPI while the integration
 * is active. activate registers it through operateSync, but only if the superclass activation
 * succeeds. deactivate unregisters it the same way and then calls the superclass. The expansion
 * field links the two and is null whenever nothing is registered.
 */
package com.calnorex.questcreator.integration.placeholderapi;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

public class IntegrationInstancePlaceholderAPI extends IntegrationInstanceQC {

    private PlaceholderExpansionQC expansion;

    public IntegrationInstancePlaceholderAPI(Integration integration) {
        super(integration);
    }

    @Override
    public boolean activate() {
        // A failed base activation returns false before any expansion is created.
        if (!super.activate()) return false;
        QuestCreator.inst().operateSync(() -> {
            expansion = new PlaceholderExpansionQC();
            expansion.register();
        });
        return true;
    }

    @Override
    public void deactivate() {
        QuestCreator.inst().operateSync(() -> {
            if (expansion != null) {
                try {
                    // The outer catch also swallows any failure of the fallback, so deactivation
                    // still clears the field and reaches the superclass call.
                    try {
                        expansion.unregister();
                    } catch (Throwable ignored) {
                        // fall back to unregistering through the expansion manager
                        PlaceholderAPIPlugin.getInstance().getLocalExpansionManager().unregister(expansion);
                    }
                } catch (Throwable ignored) {}
                // Reset so a repeated deactivate skips unregistering.
                expansion = null;
            }
        });
        super.deactivate();
    }

}
