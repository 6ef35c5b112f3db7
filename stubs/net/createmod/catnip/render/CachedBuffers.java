// Stand-in for Catnip (plain): buffers for partial models and block states; each call gives a fresh placeholder buffer.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;

public class CachedBuffers {
    public static SuperByteBuffer block(SuperByteBufferCache.Compartment<BlockState> compartment, BlockState toRender) {
        return new SuperByteBuffer();
    }

    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
        return new SuperByteBuffer();
    }

    /** The placeholder, which faces up, turned to face the given direction. */
    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState referenceState, Direction facing) {
        return new SuperByteBuffer().rotateCentered(new Quaternionf().rotationTo(0, 1, 0,
                facing.getStepX(), facing.getStepY(), facing.getStepZ()));
    }
}
