// Stand-in for Create 6 (plain): a block entity renderer that skips removed block entities.
package com.simibubi.create.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class SmartBlockEntityRenderer<T extends SmartBlockEntity> implements BlockEntityRenderer<T> {

    public SmartBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public final void render(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        if (!be.isRemoved() && be.getLevel() != null)
            renderSafe(be, partialTicks, ms, buffer, light, overlay);
    }

    /**
     * Empty in this stub; in Create it draws behaviour overlays, such as filter slots.
     */
    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
    }
}
