// Stand-in for Minecraft 1.21.1 (plain): records the vertices written to it instead of drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** Every vertex written, in order; four make a quad. */
    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new Vertex(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        last().color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        last().overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        last().light = light;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    /** One recorded vertex; color is packed ARGB. */
    public static final class Vertex {
        public final float x, y, z;
        public int color, overlay, light;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
