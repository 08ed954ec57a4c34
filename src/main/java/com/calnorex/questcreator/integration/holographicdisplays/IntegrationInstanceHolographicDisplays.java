/*
 * Keeps the holograms created through the HolographicDisplays API in a map keyed by a
 * caller-chosen id, so a later call with the same id replaces the earlier hologram and
 * deactivation can remove every tracked one. The constructor registers the create-hologram quest
 * object type. setHologram, its optional timed deletion and deactivate all do their map and
 * hologram work inside callbacks handed to QuestCreator's operateSync or operateSyncLater.
 */
package com.calnorex.questcreator.integration.holographicdisplays;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.holographicdisplays.object.TypeServerHolographicDisplaysCreateHologram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class IntegrationInstanceHolographicDisplays extends IntegrationInstanceQC {

    public IntegrationInstanceHolographicDisplays(Integration integration) {
        super(integration);

        // register object types
        registerObjectType("HOLOGRAPHICDISPLAYS_CREATE_HOLOGRAM", TypeServerHolographicDisplaysCreateHologram.class);
    }

    /**
     * An entry can already be deleted by the time it is reached, so each delete in this class is
     * guarded by isDeleted.
     */
    private Map<String, Hologram> holograms = new HashMap<>();

    public void setHologram(String id, Location location, List<Player> players, List<String> lines, ItemStack item, Integer deleteInTicks) {
        QuestCreator.inst().operateSync(() -> {
            // delete existing maybe
            Hologram existing = holograms.remove(id);
            if (existing != null && !existing.isDeleted()) {
                existing.delete();
            }

            // create
            Hologram hologram = HologramsAPI.createHologram(QuestCreator.inst(), location);
            lines.forEach(line -> hologram.appendTextLine(line));
            // The hologram is hidden by default and shown only to the listed players, so an empty
            // player list leaves a hologram that nobody sees.
            hologram.getVisibilityManager().setVisibleByDefault(false);
            players.forEach(player -> hologram.getVisibilityManager().showTo(player));
            // The item line is appended after all text lines, so it sits below them.
            if (item != null) {
                hologram.appendItemLine(item);
            }
            holograms.put(id, hologram);

            // delete later maybe
            if (deleteInTicks != null) {
                // The task holds this hologram instance for the delete, so a hologram already
                // deleted by deactivate or by a replacing call with the same id is skipped by the
                // isDeleted check.
                QuestCreator.inst().operateSyncLater(() -> {
                    if (!hologram.isDeleted()) {
                        hologram.delete();
                    }
                    holograms.remove(id);
                }, null, deleteInTicks);
            }
        });
    }

    // -------------------------------------------------------------------------------------------
    //  deactivation
    // -------------------------------------------------------------------------------------------

    @Override
    public void deactivate() {
        QuestCreator.inst().operateSync(() -> {
            holograms.forEach((id, hologram) -> {
                if (!hologram.isDeleted()) {
                    hologram.delete();
                }
            });
            // Clearing after deleting leaves nothing in the map for later timed deletions to act
            // on.
            holograms.clear();
        });
    }

}
