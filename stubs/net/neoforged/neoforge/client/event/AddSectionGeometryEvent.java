// Stand-in for NeoForge 21.1 (plain): fired when a chunk section is rebuilt, to add geometry to it.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Collects renderers in a list in the order they are added. The context hands out chunk buffers
 * through the given function and exposes the build's region and pose stack.
 */
public class AddSectionGeometryEvent extends Event {
    private final BlockPos sectionOrigin;
    private final Level level;
    private final List<AdditionalSectionRenderer> renderers = new ArrayList<>();

    public AddSectionGeometryEvent(BlockPos sectionOrigin, Level level) {
        this.sectionOrigin = sectionOrigin;
        this.level = level;
    }

    public BlockPos getSectionOrigin() {
        return sectionOrigin;
    }

    public Level getLevel() {
        return level;
    }

    /** The renderer runs later, during the section's build. */
    public void addRenderer(AdditionalSectionRenderer renderer) {
        renderers.add(renderer);
    }

    public List<AdditionalSectionRenderer> getAdditionalRenderers() {
        return renderers;
    }

    @FunctionalInterface
    public interface AdditionalSectionRenderer {
        void render(SectionRenderingContext context);
    }

    /** The section build's buffers, its region and a pose stack relative to the section origin. */
    public static class SectionRenderingContext {
        private final Function<RenderType, VertexConsumer> buffers;
        private final BlockAndTintGetter region;
        private final PoseStack poseStack;

        public SectionRenderingContext(
                Function<RenderType, VertexConsumer> buffers, BlockAndTintGetter region, PoseStack poseStack) {
            this.buffers = buffers;
            this.region = region;
            this.poseStack = poseStack;
        }

        public VertexConsumer getOrCreateChunkBuffer(RenderType type) {
            return buffers.apply(type);
        }

        public BlockAndTintGetter getRegion() {
            return region;
        }

        public PoseStack getPoseStack() {
            return poseStack;
        }
    }
}
