// Stand-in for Minecraft 1.21.1 (plain): a readable level.
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();
}
