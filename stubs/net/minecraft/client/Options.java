// Stand-in for Minecraft 1.21.1 (plain): the client's video options.
package net.minecraft.client;

public class Options {
    /** In chunks. */
    public int renderDistance = 12;

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
