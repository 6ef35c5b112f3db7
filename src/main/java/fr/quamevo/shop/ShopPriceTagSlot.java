package fr.quamevo.shop;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Places the price tag from the shop layout's tag position, turned about the block centre to the
 * block's facing.
 */
public class ShopPriceTagSlot extends ValueBoxTransform {

    @Override
    public Vec3 getLocalOffset(final LevelAccessor level, final BlockPos pos, final BlockState state) {
        // Non-shop blocks fall back to the wooden crate, as ShopBlockEntity.layout does.
        final ShopLayout layout = state.getBlock() instanceof ShopBlock shop
                ? shop.layout()
                : ShopLayout.WOODEN_CRATE;
        // In pixels, the tag sits 2.75 below the tag top and 0.75 in front of the face, so the
        // wooden crate gives (8, 5.25, 15.75).
        final Vec3 v = VecHelper.voxelSpace(layout.tagX(), layout.tagTop() - 2.75, layout.tagFace() + 0.75);
        // SOUTH has a y rotation of 0, so the authored position is kept for SOUTH.
        final float yaw = -ShopBlockEntity.blockFacing(state).toYRot();
        return VecHelper.rotateCentered(v, yaw, Direction.Axis.Y);
    }

    /**
     * For SOUTH this turns the tag 180 degrees.
     */
    @Override
    public void rotate(final LevelAccessor level, final BlockPos pos, final BlockState state, final PoseStack ms) {
        // turn the tag to match the block's facing
        ms.mulPose(Axis.YP.rotationDegrees(180 - ShopBlockEntity.blockFacing(state).toYRot()));
    }
}
