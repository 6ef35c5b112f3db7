// Stand-in for Create 6 (plain): the invisible entity a seated player or mob rides.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.AllEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {

    public SeatEntity(Level level, BlockPos pos) {
        super(AllEntityTypes.SEAT, level);
        setPos(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
    }
}
