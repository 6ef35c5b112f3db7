// Stand-in for Create 6 (plain): a part of a smart block entity, ticked and saved with it.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public Level getWorld() {
        return blockEntity.getLevel();
    }

    public BlockPos getPos() {
        return blockEntity.getBlockPos();
    }

    public void initialize() {
    }

    /**
     * Empty in this stub, whereas Create's base tick counts down a lazy tick rate and runs
     * lazyTick.
     */
    public void tick() {
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
    }
}
