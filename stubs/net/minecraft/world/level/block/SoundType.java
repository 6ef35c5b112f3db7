// Stand-in for Minecraft 1.21.1 (plain): the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1, 1, SoundEvents.STONE_PLACE);
    public static final SoundType WOOD = new SoundType(1, 1, SoundEvents.WOOD_PLACE);
    public static final SoundType WOOL = new SoundType(1, 1, SoundEvents.WOOL_PLACE);
    public static final SoundType LANTERN = new SoundType(1, 1, SoundEvents.LANTERN_PLACE);
    public static final SoundType BAMBOO_WOOD = new SoundType(1, 1, SoundEvents.BAMBOO_WOOD_PLACE);
    public static final SoundType NETHER_WOOD = new SoundType(1, 1, SoundEvents.NETHER_WOOD_PLACE);
    public static final SoundType CHERRY_WOOD = new SoundType(1, 1, SoundEvents.CHERRY_WOOD_PLACE);

    private final float volume;
    private final float pitch;
    private final SoundEvent placeSound;

    /**
     * Only the place sound is kept, unlike the game's sound types, which also carry break, step,
     * hit and fall sounds.
     */
    public SoundType(float volume, float pitch, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = placeSound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
