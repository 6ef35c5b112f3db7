// Stand-in for Minecraft 1.21.1 (plain): game modes and the abilities each gives.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    CREATIVE;

    public void updatePlayerAbilities(Abilities abilities) {
        abilities.instabuild = true;
        abilities.mayBuild = true;
    }
}
