// Stand-in for Minecraft 1.21.1 (plain): a network connection (single player loops back in process; carries nothing).
package net.minecraft.network;

public class Connection {
}
