// Stand-in for Minecraft 1.21.1 (plain): something run on every resource reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Runs the reload at once on the calling thread. */
    void reload(ResourceManager manager);
}
