// Stand-in for Create 6 (plain): Create's sounds, played through the level (recorded there).
package com.simibubi.create;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class AllSoundEvents {
    public static final SoundEntry WRENCH_ROTATE = new SoundEntry("wrench_rotate");
    public static final SoundEntry WRENCH_REMOVE = new SoundEntry("wrench_remove");
    public static final SoundEntry CONFIRM = new SoundEntry("confirm");

    public static class SoundEntry {
        private final SoundEvent event;

        SoundEntry(String name) {
            this.event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", name));
        }

        public void playOnServer(Level level, Vec3i pos) {
            playOnServer(level, pos, 1, 1);
        }

        /** Heard by everyone near, as a block sound. */
        public void playOnServer(Level level, Vec3i pos, float volume, float pitch) {
            level.playSound(null, new BlockPos(pos), event, SoundSource.BLOCKS, volume, pitch);
        }
    }
}
