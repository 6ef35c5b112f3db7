// Stand-in for Minecraft 1.21.1 (plain): the client's resources; the stand-in has none to read.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    enum Empty implements ResourceManager {
        INSTANCE
    }
}
