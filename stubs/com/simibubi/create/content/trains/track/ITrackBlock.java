// Stand-in for Create 6 (plain): a block that holds track, with its axes and curve ends.
package com.simibubi.create.content.trains.track;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface ITrackBlock {

    /** The directions the track runs in, one per axis; diagonals are not normalised. */
    List<Vec3> getTrackAxes(BlockGetter level, BlockPos pos, BlockState state);

    /**
     * Where a curve leaving along the axis starts: at rail height, 3/16 above the track's bottom
     * centre (the mod's ground survey and deck lay out from there), moved half the axis out.
     */
    default Vec3 getCurveStart(BlockGetter level, BlockPos pos, BlockState state, Vec3 axis) {
        return Vec3.atCenterOf(pos).add(0, 3 / 16.0 - .5, 0).add(axis.scale(.5));
    }
}
