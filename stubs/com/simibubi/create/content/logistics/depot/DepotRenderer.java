// Stand-in for Create 6 (plain): draws an item resting on a surface (a placeholder quad per item).
package com.simibubi.create.content.logistics.depot;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DepotRenderer {

    /** Draws the stack at the pose; angle, random and the upright flag change nothing here. */
    public static void renderItem(PoseStack ms, MultiBufferSource buffer, int light, int overlay, ItemStack itemStack,
            int angle, @Nullable RandomSource r, Vec3 itemPosition, boolean alwaysUpright) {
        if (itemStack.isEmpty())
            return;
        ms.pushPose();
        ms.scale(.5f, .5f, .5f);
        new SuperByteBuffer().light(light).overlay(overlay).renderInto(ms, buffer.getBuffer(RenderType.cutout()));
        ms.popPose();
    }
}
