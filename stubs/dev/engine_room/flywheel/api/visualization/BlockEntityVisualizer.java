// Stand-in for Flywheel 1.0 (plain): makes the visual of a block entity type.
package dev.engine_room.flywheel.api.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityVisualizer<T extends BlockEntity> {
    BlockEntityVisual<? super T> createVisual(VisualizationContext ctx, T blockEntity, float partialTick);

    /** Whether the block entity renderer is skipped while this visual draws the block entity. */
    boolean skipVanillaRender(T blockEntity);
}
