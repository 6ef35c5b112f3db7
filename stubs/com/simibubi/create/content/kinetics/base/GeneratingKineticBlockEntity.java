// Stand-in for Create 6 (plain): a kinetic block entity that makes its own rotation.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {

    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    /** Turns at the generated speed, leading a network of its own that offers this capacity. */
    public void updateGeneratedRotation() {
        if (level == null || level.isClientSide)
            return;
        speed = getGeneratedSpeed();
        network = speed == 0 ? null : worldPosition.asLong();
        capacity = speed == 0 ? 0 : calculateAddedStressCapacity();
        setChanged();
        sendData();
    }
}
