// Stand-in for Minecraft 1.21.1 (plain): the colour a block shows on maps (only named).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor();
}
