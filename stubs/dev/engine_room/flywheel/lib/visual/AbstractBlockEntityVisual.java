// Stand-in for Flywheel 1.0 (plain): base of block entity visuals: position, state and relighting.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visual.LightUpdatedVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.FlatLit;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractBlockEntityVisual<T extends BlockEntity> extends AbstractVisual
        implements BlockEntityVisual<T>, LightUpdatedVisual {
    protected final T blockEntity;
    protected final BlockPos pos;
    /** The render origin is the world origin here, so this equals pos. */
    protected final BlockPos visualPos;
    protected final BlockState blockState;

    public AbstractBlockEntityVisual(VisualizationContext ctx, T blockEntity, float partialTick) {
        super(ctx, blockEntity.getLevel(), partialTick);
        this.blockEntity = blockEntity;
        this.pos = blockEntity.getBlockPos();
        this.visualPos = pos;
        this.blockState = blockEntity.getBlockState();
    }

    public BlockPos getVisualPosition() {
        return visualPos;
    }

    /** Lights the given instances with the light at pos; null entries are skipped. */
    protected void relight(BlockPos pos, @Nullable FlatLit... instances) {
        int light = LevelRenderer.getLightColor(level, pos);
        for (FlatLit instance : instances) {
            if (instance != null) {
                instance.light(light);
                instance.setChanged();
            }
        }
    }
}
