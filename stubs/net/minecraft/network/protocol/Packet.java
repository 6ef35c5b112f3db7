// Stand-in for Minecraft 1.21.1 (plain): a game packet for a kind of listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
