// Stand-in for Minecraft 1.21.1 (plain): buffers per render type; BufferSource records vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Keeps one recording buffer per render type. Nothing is drawn: the vertices stay readable
     * through {@link #vertices} until {@link #clear}.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** Ends the batch of one type; its vertices are kept as recorded. */
        public void endBatch(RenderType type) {
        }

        /** The vertices written for a render type, in order. */
        public List<BufferBuilder.Vertex> vertices(RenderType type) {
            BufferBuilder buffer = buffers.get(type);
            return buffer == null ? List.of() : buffer.vertices;
        }

        /** Forgets every recorded vertex. */
        public void clear() {
            buffers.clear();
        }
    }
}
