// Stand-in for Minecraft 1.21.1 (plain): item models, a block or a flat one per item.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemRenderer {
    private static final BakedModel BLOCK = () -> true;
    private static final BakedModel FLAT = () -> false;

    /** Block items have 3D models, other items flat ones. */
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        return stack.getItem() instanceof BlockItem ? BLOCK : FLAT;
    }
}
