// Stand-in for the Citizens plug-in: why an NPC despawned
package net.citizensnpcs.api.event;

public enum DespawnReason { PLUGIN, DEATH, REMOVAL, CHUNK_UNLOAD, PENDING_RESPAWN }
