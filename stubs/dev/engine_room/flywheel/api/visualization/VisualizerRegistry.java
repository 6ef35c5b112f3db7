// Stand-in for Flywheel 1.0 (plain): the visualizer of each block entity type, looked up by the host.
package dev.engine_room.flywheel.api.visualization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public final class VisualizerRegistry {
    private static final Map<BlockEntityType<?>, BlockEntityVisualizer<?>> BLOCK_ENTITIES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends BlockEntity> BlockEntityVisualizer<? super T> getVisualizer(BlockEntityType<T> type) {
        return (BlockEntityVisualizer<? super T>) BLOCK_ENTITIES.get(type);
    }

    public static <T extends BlockEntity> void setVisualizer(BlockEntityType<T> type, BlockEntityVisualizer<? super T> visualizer) {
        BLOCK_ENTITIES.put(type, visualizer);
    }
}
