/*
 * Registers one custom object type, PLAYER_NUVOTIFIER_VOTE, mapped to TypePlayerNuVotifierVote, in
 * the constructor right after the base integration instance is initialised.
 */
package com.calnorex.questcreator.integration.nuvotifier;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.nuvotifier.object.TypePlayerNuVotifierVote;

public class IntegrationInstanceNuVotifier extends IntegrationInstanceQC {

    public IntegrationInstanceNuVotifier(Integration integration) {
        super(integration);

        // register custom object types
        registerObjectType("PLAYER_NUVOTIFIER_VOTE", TypePlayerNuVotifierVote.class);
    }

}
