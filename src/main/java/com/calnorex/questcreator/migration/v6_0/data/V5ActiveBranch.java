/*
 * Mutable v5 branch record: an individual string and its active object.
 */
package com.calnorex.questcreator.migration.v6_0.data;

public class V5ActiveBranch implements Cloneable {
	
	public String individual;
	public V5ActiveBranchObject activeObject;

}
