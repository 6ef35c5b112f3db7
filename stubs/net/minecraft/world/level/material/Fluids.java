// Stand-in for Minecraft 1.21.1 (plain): the game's fluids the mod asks about.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();
}
