// Stand-in for the Parties plug-in: static access to the parties API
package com.alessiodp.parties.api;

import com.alessiodp.parties.PartiesPlugin;
import com.alessiodp.parties.api.interfaces.PartiesAPI;

public final class Parties {

	public static PartiesAPI getApi() {
		return PartiesPlugin.inst().getApi();
	}
}
