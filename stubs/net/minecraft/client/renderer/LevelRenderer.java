// Stand-in for Minecraft 1.21.1 (plain): light, dirty sections and their rebuilt, recorded geometry.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;


import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.neoforged.neoforge.client.event.AddSectionGeometryEvent;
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

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    public void setSectionDirty(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(SectionPos.asLong(sectionX, sectionY, sectionZ));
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
