// Stand-in for Minecraft 1.21.1 (plain): draws a frame of the client level into recording buffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.BlockEntityVisualizer;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.AddSectionGeometryEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    /** The stand-in world has no light model: everything is at full block and sky light. */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    /** Sections marked dirty and not yet rebuilt, as packed SectionPos longs. */
    public final LongSet dirtySections = new LongLinkedOpenHashSet();
    /** What the last build of each section recorded, by packed SectionPos. */
    public final Long2ObjectMap<MultiBufferSource.BufferSource> compiledSections = new Long2ObjectOpenHashMap<>();
    /** Where the Flywheel visuals make their instances; tests read the instancers here. */
    public final VisualizationContext visualizationContext = new VisualizationContext();
    /** The visual of each client block entity that has a visualizer. */
    public final Map<BlockEntity, BlockEntityVisual<?>> visuals = new IdentityHashMap<>();
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    public void setSectionDirty(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(SectionPos.asLong(sectionX, sectionY, sectionZ));
    }

    /**
     * One frame: dirty sections are rebuilt, each block entity is drawn by its Flywheel visual
     * and, unless the visualizer skips it, its renderer (camera-relative, into the render buffers'
     * source), then RenderLevelStageEvent fires AFTER_BLOCK_ENTITIES.
     */
    public void renderLevel(float partialTick, Camera camera) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        compileSections();
        if (renderers == null) {
            renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        }
        visuals.entrySet().removeIf(entry -> {
            boolean gone = entry.getKey().isRemoved() || entry.getKey().getLevel() != level;
            if (gone) {
                entry.getValue().delete();
            }
            return gone;
        });
        PoseStack poseStack = new PoseStack();
        for (BlockEntity blockEntity : List.copyOf(level.blockEntities())) {
            renderBlockEntity(blockEntity, partialTick, camera.getPosition(), poseStack, mc.renderBuffers().bufferSource());
        }
        mc.renderBuffers().bufferSource().endBatch();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES,
                new PoseStack(), camera, new Frustum()));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void renderBlockEntity(T blockEntity, float partialTick, Vec3 camera,
                                                          PoseStack poseStack, MultiBufferSource buffers) {
        BlockEntityVisualizer<? super T> visualizer = VisualizerRegistry.getVisualizer((BlockEntityType<T>) blockEntity.getType());
        if (visualizer != null) {
            BlockEntityVisual<?> visual = visuals.get(blockEntity);
            if (visual == null) {
                visual = visualizer.createVisual(visualizationContext, blockEntity, partialTick);
                visuals.put(blockEntity, visual);
            } else {
                visual.update(partialTick);
            }
            if (visual instanceof SimpleDynamicVisual dynamic) {
                dynamic.beginFrame(() -> partialTick);
            }
            if (visualizer.skipVanillaRender(blockEntity)) {
                return;
            }
        }
        BlockEntityRenderer<T> renderer = (BlockEntityRenderer<T>) renderers.get(blockEntity.getType());
        if (renderer == null) {
            return;
        }
        BlockPos pos = blockEntity.getBlockPos();
        poseStack.pushPose();
        poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        renderer.render(blockEntity, partialTick, poseStack, buffers, getLightColor(blockEntity.getLevel(), pos),
                OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }

    /**
     * Rebuilds every dirty section of the client level: each build fires AddSectionGeometryEvent
     * and runs the renderers it gathered into the section's buffers.
     */
    public void compileSections() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        for (long section : dirtySections.toLongArray()) {
            BlockPos origin = new BlockPos(SectionPos.sectionToBlockCoord(SectionPos.x(section)),
                    SectionPos.sectionToBlockCoord(SectionPos.y(section)),
                    SectionPos.sectionToBlockCoord(SectionPos.z(section)));
            AddSectionGeometryEvent event = NeoForge.EVENT_BUS.post(new AddSectionGeometryEvent(origin, level));
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            AddSectionGeometryEvent.SectionRenderingContext context =
                    new AddSectionGeometryEvent.SectionRenderingContext(buffers::getBuffer, level, new PoseStack());
            event.getAdditionalRenderers().forEach(renderer -> renderer.render(context));
            compiledSections.put(section, buffers);
            dirtySections.remove(section);
        }
    }
}
