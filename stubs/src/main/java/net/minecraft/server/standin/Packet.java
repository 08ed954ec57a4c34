// Stand-in for the server internals (NMS): a packet sent to a player's client
package net.minecraft.server.standin;

public interface Packet {
}
