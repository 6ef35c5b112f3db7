// Stand-in for Minecraft 1.21.1 (plain): the game's sounds that are played.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AXE_STRIP = register("item.axe.strip");
    public static final SoundEvent BAMBOO_WOOD_PLACE = register("block.bamboo_wood.place");
    public static final SoundEvent CHERRY_WOOD_PLACE = register("block.cherry_wood.place");
    public static final SoundEvent LANTERN_PLACE = register("block.lantern.place");
    public static final SoundEvent NETHERITE_BLOCK_BREAK = register("block.netherite_block.break");
    public static final SoundEvent NETHERITE_BLOCK_PLACE = register("block.netherite_block.place");
    public static final SoundEvent NETHER_WOOD_PLACE = register("block.nether_wood.place");
    public static final SoundEvent STONE_PLACE = register("block.stone.place");
    public static final SoundEvent WOOD_PLACE = register("block.wood.place");
    public static final SoundEvent WOOL_PLACE = register("block.wool.place");

    /**
     * Enters nothing in a registry, unlike Minecraft, which registers each sound in the sound
     * event registry.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
