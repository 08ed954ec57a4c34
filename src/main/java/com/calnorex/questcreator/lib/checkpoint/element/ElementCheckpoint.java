/*
 * Holds the editable settings of a quest checkpoint as child elements and turns them into a saved
 * Checkpoint snapshot. Each field registers its child with the container while fields are
 * initialized, and the individual-branch settings are left null when any ancestor is an
 * ElementFunctionalQuestObject, so every reader checks them for null. save() first asks
 * isCheckpointEmpty() and, if any setting is present, parses each one against the given quest. It
 * then gathers player locations, cloned branches, model variables and per-player user variables
 * into a new Checkpoint. editorCurrentValue() summarizes the same settings as "save ..." and
 * "restore ..." lines for the editor.
 */
package com.calnorex.questcreator.lib.checkpoint.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementLocation;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.checkpoint.CheckpointRestoreType;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.functional.ElementFunctionalQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectList;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

/**
 * Java runs field initializers after super(...) returns and in declaration order, so children are
 * added to the container in the order listed here, and hasFunctionalParent() sees whatever parent
 * that constructor recorded.
 */
public class ElementCheckpoint extends ContainerElement {

    private ElementBoolean saveLocation = addBoolean("save_location", Need.optional(false), TextEditorQC.descriptionCheckpointSaveLocation);
    private ElementLocation saveSpecificLocation = addLocation("save_specific_location", Need.optional(), TextEditorQC.descriptionCheckpointSaveSpecificLocation);
    private ElementBoolean saveBranches = addBoolean("save_branches", Need.optional(false), SlotPlacement.START_ROW, TextEditorQC.descriptionCheckpointSaveBranches);
    /**
     * Null inside a functional quest object, so isCheckpointEmpty, save and editorCurrentValue all
     * guard against null before reading it.
     */
    private ElementBoolean saveIndividualBranches = hasFunctionalParent() ? null : addBoolean("save_individual_branches", Need.optional(false), TextEditorQC.descriptionCheckpointSaveIndividualBranches);
    private ElementBoolean saveModelVariables = addBoolean("save_model_variables", Need.optional(false), TextEditorQC.descriptionCheckpointSaveModelVariables);
    private ElementStringList saveUserVariables = addStringList("save_user_variables", Need.optional(), TextEditorQC.descriptionCheckpointSaveUserVariables);
    private ElementCheckpointRestoreType restoreOnRespawn = add(new ElementCheckpointRestoreType(this, "restore_on_respawn", Need.optional(CheckpointRestoreType.NONE), TextEditorQC.descriptionCheckpointRestoreOnRespawn), SlotPlacement.START_ROW);
    private ElementCheckpointRestoreType restoreOnConnect = add(new ElementCheckpointRestoreType(this, "restore_on_connect", Need.optional(CheckpointRestoreType.NONE), TextEditorQC.descriptionCheckpointRestoreOnConnect));
    private ElementCheckpointRestoreType restoreOnResume = add(new ElementCheckpointRestoreType(this, "restore_on_resume", Need.optional(CheckpointRestoreType.NONE), TextEditorQC.descriptionCheckpointRestoreOnResume));
    private ElementConditions restoreConditions = add(new ElementConditions(this, "restore_conditons", Need.optional(), TextEditorQC.descriptionCheckpointRestoreOnConditions));
    /**
     * Same null rule as saveIndividualBranches: absent when an ancestor is an
     * ElementFunctionalQuestObject.
     */
    private ElementConditions individualRestoreConditions = hasFunctionalParent() ? null : add(new ElementConditions(this, "individual_restore_conditons", Need.optional(), TextEditorQC.descriptionCheckpointRestoreOnIndividualConditions));
    private ElementBoolean notifyRestore = addBoolean("notify_restore", Need.optional(true), SlotPlacement.START_ROW, TextEditorQC.descriptionCheckpointRestoreNotify);
    private ElementQuestObjectList restoreObjects = add(new ElementQuestObjectList(this, "restore_objects", Need.optional(), TextEditorQC.descriptionCheckpointRestoreObjects));

    public ElementCheckpoint(Element parent, String id, Need need, Text editorDescription) {
        super(parent, id, need, editorDescription);
    }

    /**
     * Starts from this element's parent and climbs until getParent() returns null; the first
     * ancestor of type ElementFunctionalQuestObject gives true, and reaching the root without one
     * gives false.
     */
    private boolean hasFunctionalParent() {
        Element parent = this;
        while ((parent = parent.getParent()) != null) {
            if (ObjectUtils.instanceOf(parent, ElementFunctionalQuestObject.class)) {
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------
    //                                         Get
    // -------------------------------------------------------------------------------------------

    public ElementBoolean getSaveLocation() {
        return saveLocation;
    }

    public ElementLocation getSaveSpecificLocation() {
        return saveSpecificLocation;
    }

    public ElementBoolean getSaveBranches() {
        return saveBranches;
    }

    public ElementBoolean getSaveIndividualBranches() {
        return saveIndividualBranches;
    }

    public ElementBoolean getSaveModelVariables() {
        return saveModelVariables;
    }

    public ElementStringList getSaveUserVariables() {
        return saveUserVariables;
    }

    public ElementCheckpointRestoreType getRestoreOnRespawn() {
        return restoreOnRespawn;
    }

    public ElementCheckpointRestoreType getRestoreOnConnect() {
        return restoreOnConnect;
    }

    public ElementCheckpointRestoreType getRestoreOnResume() {
        return restoreOnResume;
    }

    public ElementConditions getRestoreConditions() {
        return restoreConditions;
    }

    public ElementConditions getIndividualRestoreConditions() {
        return individualRestoreConditions;
    }

    public ElementBoolean getRestoreNotify() {
        return notifyRestore;
    }

    public ElementQuestObjectList getRestoreObjects() {
        return restoreObjects;
    }

    // -------------------------------------------------------------------------------------------
    //                                         Save
    // -------------------------------------------------------------------------------------------

    /**
     *  @return whether none of the save and restore settings of this checkpoint are set
     */
    public boolean isCheckpointEmpty() {
        // Options are tested with readContains() rather than their parsed values, while the two
        // condition lists count only when they hold at least one condition; the first hit
        // short-circuits to false.
        if (saveLocation.readContains()) {
            return false;
        } else if (saveSpecificLocation.readContains()) {
            return false;
        } else if (saveBranches.readContains()) {
            return false;
        } else if (saveIndividualBranches != null && saveIndividualBranches.readContains()) {
            return false;
        } else if (saveModelVariables.readContains()) {
            return false;
        } else if (saveUserVariables.readContains()) {
            return false;
        } else if (restoreOnRespawn.readContains()) {
            return false;
        } else if (restoreOnConnect.readContains()) {
            return false;
        } else if (restoreOnResume.readContains()) {
            return false;
        } else if (!restoreConditions.getConditions().isEmpty()) {
            return false;
        } else if (individualRestoreConditions != null && !individualRestoreConditions.getConditions().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Saves this checkpoint and returns it
     * @param quest quest
     * @param fromBranch branch the checkpoint is saved from
     * @return {@link Checkpoint}, or null if this checkpoint is empty
     */
    public Checkpoint save(AbstractQuest quest, Branch fromBranch) {
        // checkpoint is empty
        if (isCheckpointEmpty()) {
            // Callers get null rather than an empty Checkpoint, so they must handle that case.
            return null;
        }
        // create
        Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
        // Every map is created even when its option is off, so the Checkpoint always receives
        // non-null, possibly empty, maps.
        RWHashMap<UUID, Location> savedLocations = new RWHashMap<>(10, 1f);
        final Location savedSpecificLocation = saveSpecificLocation.parse(quest).orNull();
        RWLowerCaseHashMap<Branch> savedBranches = new RWLowerCaseHashMap<>(5, 1f);
        // A specific location takes precedence: when one parses, per-player locations are not
        // saved even if save_location is true.
        if (savedSpecificLocation == null && saveLocation.parse(quest).orElse(false)) {
            // save each player's location, falling back on the quest location
            for (UUID uuid : quest.getPlayers()) {
                OfflinePlayer player = Bukkit.getPlayer(uuid);
                // Bukkit.getPlayer returns null for a player not on this server; that case, or an
                // offline player, falls back to the quest's replacer location, so every quest
                // player gets an entry.
                Location loc = player != null && player.isOnline() ? player.getPlayer().getLocation() : null;
                savedLocations.put(uuid, loc != null ? loc : quest.getReplacerData().getLocationOrPlayer());
            }
        }
        // Branches are stored as copies, keyed by branch id: the live ones move on with the quest.
        if (saveBranches.parse(quest).orElse(false) && quest.countBranches() != 0) {
            quest.iterateBranches((branchId, branch) -> savedBranches.put(branchId, branch.clone()));
        }
        // Keyed by individual id, each value maps branch id to a cloned branch.
        RWHashMap<UUID, RWLowerCaseHashMap<Branch>> savedIndividualBranches = new RWHashMap<>(10, 1f);
        // Needs a regular Quest, the option to exist and be true, and at least one individual
        // branch; any failing check leaves the map empty.
        if (regularQuest != null && saveIndividualBranches != null && saveIndividualBranches.parse(quest).orElse(false) && regularQuest.countIndividualBranches() != 0) {
            // Iterates a copy of the individual ids and a shallow copy of each branch list. Ids
            // whose list comes back null are skipped, and each branch is cloned so later quest
            // progress does not alter the snapshot.
            regularQuest.copyIndividuals().forEach(irid -> {
                List<Branch> branches = regularQuest.shallowCopyIndividualBranches(irid);
                if (branches != null) {
                    RWLowerCaseHashMap<Branch> mapClone = new RWLowerCaseHashMap<>(5, 1f);
                    for (Branch branch : branches) {
                        mapClone.put(branch.getBranchId(), branch.clone());
                    }
                    savedIndividualBranches.put(irid, mapClone);
                }
            });
        }
        RWLowerCaseHashMap<String> modelVariables = new RWLowerCaseHashMap<>(5, 1f);
        // Copies every model variable key and value as it stands at save time.
        if (saveModelVariables.parse(quest).orElse(false)) {
            quest.iterateModelVariables((k, v) -> modelVariables.put(k, v));
        }
        RWHashMap<UUID, RWLowerCaseHashMap<String>> userVariables = new RWHashMap<>(10, 1f);
        // With no list configured this is empty, so no player gets an entry below.
        final List<String> saveUserVariables = this.saveUserVariables.parse(quest).orEmptyList();
        quest.getPlayers().forEach(player -> {
            // Players without a cached user are left out of the saved variables.
            UserQC user = UserQC.cachedOrNull(player);
            if (user != null) {
                RWLowerCaseHashMap<String> vars = new RWLowerCaseHashMap<>(5, 1f);
                saveUserVariables.forEach(var -> {
                    // Only variables the user actually has are copied. With a list of ["a", "b"]
                    // and a user holding only "a", the stored map is {a: value}, and a user
                    // holding neither gets no entry at all.
                    if (user.hasVariable(var)) {
                        vars.put(var, user.getVariable(var));
                    }
                });
                if (!vars.isEmpty()) {
                    userVariables.put(player, vars); // only keep entry if not empty
                }
            }
        });
        // return model
        return new Checkpoint(fromBranch.getBranchId(), fromBranch.getObjectId(), savedLocations, savedSpecificLocation, savedBranches, savedIndividualBranches, modelVariables, userVariables);
    }

    // -------------------------------------------------------------------------------------------
    //                                     Editor
    // -------------------------------------------------------------------------------------------

    @Override
    public Mat editorIconType() {
        return CommonMats.REPEATER;
    }

    @Override
    public List<String> editorCurrentValue() {
        // Collects labels for save options: booleans add a label only when true, while the
        // location and the string list add one whenever a non-null value parses.
        List<String> saving = new ArrayList<>();
        saveLocation.parseGeneric().ifPresentDo(saveLocation -> {
            if (saveLocation) {
                saving.add("location");
            }
        });
        saveSpecificLocation.parseGeneric().ifPresentDo(saveSpecificLocation -> {
            if (saveSpecificLocation != null) {
                saving.add("specific location");
            }
        });
        saveBranches.parseGeneric().ifPresentDo(saveBranches -> {
            if (saveBranches) {
                saving.add("branches");
            }
        });
        // Skipped entirely inside a functional parent, where this setting does not exist.
        if (saveIndividualBranches != null) {
            saveIndividualBranches.parseGeneric().ifPresentDo(saveIndividualBranches -> {
                if (saveIndividualBranches) {
                    saving.add("individual branches");
                }
            });
        }
        saveModelVariables.parseGeneric().ifPresentDo(saveModelVariables -> {
            if (saveModelVariables) {
                saving.add("model variables");
            }
        });
        saveUserVariables.parseGeneric().ifPresentDo(saveUserVariables -> {
            if (saveUserVariables != null) {
                saving.add("user variables");
            }
        });
        // Collects labels for restore triggers, each showing its parsed restore type in
        // parentheses, for example "on respawn (" + type + ")".
        List<String> restore = new ArrayList<>();
        restoreOnRespawn.parseGeneric().ifPresentDo(restoreOnRespawn -> {
            if (restoreOnRespawn != null) {
                restore.add("on respawn (" + restoreOnRespawn + ")");
            }
        });
        restoreOnConnect.parseGeneric().ifPresentDo(restoreOnConnect -> {
            if (restoreOnConnect != null) {
                restore.add("on connect (" + restoreOnConnect + ")");
            }
        });
        restoreOnResume.parseGeneric().ifPresentDo(restoreOnResume -> {
            if (restoreOnResume != null) {
                restore.add("on resume (" + restoreOnResume + ")");
            }
        });
        // Condition lists are summarized by count through pluralizeAmountDesc instead of being
        // listed.
        if (restoreConditions.getConditions().size() != 0) {
            restore.add(StringUtils.pluralizeAmountDesc("restore condition", restoreConditions.getConditions().size()));
        }
        if (individualRestoreConditions != null && individualRestoreConditions.getConditions().size() != 0) {
            restore.add(StringUtils.pluralizeAmountDesc("individual restore condition", individualRestoreConditions.getConditions().size()));
        }
        // Both lists must be non-empty; a checkpoint that only saves, or only restores, shows no
        // value (null). For example, saving branches and restoring on connect gives two lines,
        // "save branches" and "restore on connect (...)".
        if (!saving.isEmpty() && !restore.isEmpty()) {
            List<String> value = new ArrayList<>();
            value.add("save " + StringUtils.toTextString(", ", saving));
            value.add("restore " + StringUtils.toTextString(", ", restore));
            return value;
        }
        return null;
    }

}
