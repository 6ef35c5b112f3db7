// Stand-in for Ponder (plain): a scene, its instruction list and the world it plays in.
package net.createmod.ponder.foundation;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PonderScene {
    private final String namespace;
    private final PonderLevel world = new PonderLevel();
    private final List<Consumer<PonderScene>> instructions = new ArrayList<>();
    private final List<Object> elements = new ArrayList<>();
    /** Texts shown so far, in order. */
    public final List<String> texts = new ArrayList<>();
    public ResourceLocation id;
    public int basePlateX, basePlateZ, basePlateSize = 5;
    /** Ticks idled so far. */
    public int ticks;
    public boolean finished;

    public PonderScene(String namespace) {
        this.namespace = namespace;
    }

    public void setTitle(String sceneId, String title) {
        this.id = ResourceLocation.fromNamespaceAndPath(namespace, sceneId);
    }

    public void addInstruction(Consumer<PonderScene> instruction) {
        instructions.add(instruction);
    }

    public void addElement(Object element) {
        elements.add(element);
    }

    public <T> void forEach(Class<T> type, Consumer<T> action) {
        for (Object element : List.copyOf(elements))
            if (type.isInstance(element))
                action.accept(type.cast(element));
    }

    public PonderLevel getWorld() {
        return world;
    }

    /** The plate at y 0; there are no schematic files, so it is the scene world's only start. */
    public Selection basePlate() {
        return new Selection(new BlockPos(basePlateX, 0, basePlateZ),
                new BlockPos(basePlateX + basePlateSize - 1, 0, basePlateZ + basePlateSize - 1));
    }

    /** Lays the base plate, then runs every instruction in order against the scene world. */
    public PonderScene play() {
        for (BlockPos pos : basePlate())
            world.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        for (Consumer<PonderScene> instruction : instructions)
            instruction.accept(this);
        return this;
    }

    /** One frame of the scene, recorded: each block entity of its world drawn by its renderer, from the world origin. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public MultiBufferSource.BufferSource renderFrame() {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        var renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        PoseStack poseStack = new PoseStack();
        for (BlockEntity blockEntity : List.copyOf(world.blockEntities())) {
            BlockEntityRenderer renderer = renderers.get(blockEntity.getType());
            if (renderer == null)
                continue;
            BlockPos pos = blockEntity.getBlockPos();
            poseStack.pushPose();
            poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
            renderer.render(blockEntity, 0, poseStack, buffers, LevelRenderer.getLightColor(world, pos), OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
        return buffers;
    }
}
