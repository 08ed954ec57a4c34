/*
 * Registers the voting-plugin vote goal type under the key PLAYER_VOTINGPLUGIN_VOTE. A version
 * check picks which of two goal classes is registered, so the type listens for the event class of
 * the matching voting plugin package.
 */
package com.calnorex.questcreator.integration.votingplugin;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.votingplugin.object.TypePlayerVotingPluginVote;
import com.calnorex.questcreator.integration.votingplugin.object.TypePlayerVotingPluginVoteLegacy;

public class IntegrationInstanceVotingPlugin extends IntegrationInstanceQC {

	public IntegrationInstanceVotingPlugin(Integration parent) {
		super(parent);
		// The choice is made once, at construction: a true Version.ATLEAST_1_9 picks the
		// com.bencodez event type, otherwise the com.Ben12345rocks one.
		registerObjectType("PLAYER_VOTINGPLUGIN_VOTE", Version.ATLEAST_1_9 ? TypePlayerVotingPluginVote.class : TypePlayerVotingPluginVoteLegacy.class);
	}

}
