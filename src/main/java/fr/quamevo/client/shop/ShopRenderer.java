/*
 * Draws a shop block entity: a price-tag cloth when the entity reports itself as a shop, then
 * display items at each slot of its layout. Every offset is built in voxel units and turned about
 * the Y axis by the block's facing, so one layout serves all four directions.
 */
package fr.quamevo.client.shop;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.logistics.depot.DepotRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import fr.quamevo.shop.ShopBlock;
import fr.quamevo.shop.ShopBlockEntity;
import fr.quamevo.shop.ShopLayout;

import java.util.List;

import net.createmod.catnip.math.VecHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the shop's price tag plus the display items in the layout's slots.
 */
public class ShopRenderer extends SmartBlockEntityRenderer<ShopBlockEntity> {

    public ShopRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(ShopBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        ShopLayout layout = be.layout();
        // States without a FACING property fall back to SOUTH, whose Y rotation is 0, so offsets
        // stay unrotated.
        Direction facing = be.getBlockState().getOptionalValue(ShopBlock.FACING).orElse(Direction.SOUTH);
        float yRot = -facing.toYRot();
        // Model turn in radians: SOUTH gives 180 degrees, NORTH gives 0, EAST (yRot 270) gives
        // -90.
        float rotation = (float) Math.toRadians(180 - facing.toYRot());

        // price tag cloth only for actual shops
        if (be.isShop()) {
            // The tag offset is rotated about the origin, not the block centre, with the layout's
            // tag values shifted by 12 and 16 voxels.
            Vec3 shift = VecHelper.rotate(VecHelper.voxelSpace(layout.tagX() - 12, layout.tagTop(), layout.tagFace() - 16), yRot, Direction.Axis.Y);
            ms.pushPose();
            ms.translate(shift.x, shift.y, shift.z);
            SuperByteBuffer cloth = CachedBuffers.partial(AllPartialModels.TABLE_CLOTH_PRICE_SIDE, be.getBlockState());
            cloth.rotateCentered(rotation, Direction.UP).light(light).overlay(overlay).renderInto(ms, buffer.getBuffer(RenderType.cutout()));
            ms.popPose();
        }

        List<ItemStack> stacks = be.getItemsForRender();
        // Returning here also keeps the modulo below from dividing by zero.
        if (stacks.isEmpty())
            return;
        double[][] slots = layout.slots();
        for (int i = 0; i < slots.length; i++) {
            // Extra slots reuse stacks in order: two stacks over five slots give stacks 0, 1, 0,
            // 1, 0.
            ItemStack stack = stacks.get(i % stacks.size());
            BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(stack, null, null, 0);
            // A model with 3D GUI rendering counts as a block item for the skip, height and
            // rotation rules below.
            boolean blockItem = model.isGui3d();
            if (layout.flat() && blockItem && i >= 4) // flat layouts show block items only in the first four slots
                continue;
            double y = slots[i][1];
            // Flat layouts put block items at a fixed 3.6 voxels instead of the slot's own height.
            if (layout.flat() && blockItem)
                y = 3.6;

            Vec3 at = VecHelper.rotateCentered(VecHelper.voxelSpace(slots[i][0], y, slots[i][2]), yRot, Direction.Axis.Y);
            ms.pushPose();
            ms.translate(at.x, at.y, at.z);
            if (layout.flat()) {
                ms.scale(0.8f, 0.8f, 0.8f);
                // Each slot adds its index times 1.3 radians, so repeated items in a flat layout
                // face different ways.
                ms.mulPose(Axis.YP.rotation(rotation + i * 1.3f));
            } else
                ms.mulPose(Axis.YP.rotation(blockItem ? rotation : (float) Math.PI));
            // The final flag is true only when the layout is not flat.
            DepotRenderer.renderItem(ms, buffer, light, OverlayTexture.NO_OVERLAY, stack, 0,
                    null, Vec3.atCenterOf(be.getBlockPos()), !layout.flat());
            ms.popPose();
        }
    }
}
