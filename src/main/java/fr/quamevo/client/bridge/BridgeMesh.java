/*
 * Holds a baked bridge as flat arrays: five floats per vertex, four vertices per quad, four floats
 * (normal and shade) per quad, and one light slot per quad that indexes a short list of packed
 * block offsets. The Builder is the BridgeSink that fills those arrays: each part turns its
 * endpoints into a Frame, splits the run into pieces of at most one block, and emits faces through
 * face and vertex, while lightSlot gives each piece its sample position. At render time,
 * updateLight must run before render without a light argument, because only that call fills the
 * lights array it reads; renderLit and renderQuads supply their own light.
 */
package fr.quamevo.client.bridge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.api.vertex.VertexList;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A baked bridge in coordinates relative to its origin. Each quad records its
 * shade and a light sample slot rather than the light itself, so the light is
 * resolved when the mesh is rendered.
 */
public final class BridgeMesh {
    /** Interleaved per vertex: x, y, z, u, v. */
    private final float[] vertices;
    /** Per quad: normal x, normal y, normal z, shade. */
    private final float[] quads;
    /** Per quad, an index into {@link #lightPositions}. */
    private final int[] quadLightSlot;

    /** The block positions, relative to the origin, the quads take their light from. */
    private final long[] lightPositions;
    /** {@link #lightPositions} resolved against the current light state. */
    private final int[] lights;
    /**
     * Long.MIN_VALUE marks that the lights have never been resolved, so the first updateLight call
     * always does the work.
     */
    private long lightStamp = Long.MIN_VALUE;

    /**
     * The min/max box of every vertex position, relative to the origin; an empty mesh gets a
     * zero-sized box at the origin.
     */
    public final AABB bounds;
    /** The {@link BridgeRenderer#generation()} this was built against. */
    public final int generation;

    private BridgeMesh(float[] vertices, float[] quads, int[] quadLightSlot, long[] lightPositions,
            AABB bounds, int generation) {
        this.vertices = vertices;
        this.quads = quads;
        this.quadLightSlot = quadLightSlot;
        this.lightPositions = lightPositions;
        // All zero until updateLight fills them, so a render that reads them earlier draws each
        // quad with light 0.
        this.lights = new int[lightPositions.length];
        this.bounds = bounds;
        this.generation = generation;
    }

    /**
     * Every array has length zero, so isEmpty is true and each render loop does nothing.
     */
    public static BridgeMesh empty(int generation) {
        return new BridgeMesh(new float[0], new float[0], new int[0], new long[0],
                new AABB(0, 0, 0, 0, 0, 0), generation);
    }

    public boolean isEmpty() {
        return quadLightSlot.length == 0;
    }

    /**
     * Resolves the light at every sample position against the level, at most
     * once every 10 ticks.
     */
    public void updateLight(Level level, BlockPos origin, long gameTime) {
        // Skips only when a stamp exists and gameTime lies within the nine ticks after it: with a
        // stamp of 100, time 105 is skipped and 110 resolves again. A gameTime below the stamp
        // also resolves at once and resets the stamp.
        if (lightStamp != Long.MIN_VALUE && gameTime >= lightStamp && gameTime - lightStamp < 10) return;
        lightStamp = gameTime;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < lightPositions.length; i++) {
            long rel = lightPositions[i];
            // rel is a packed BlockPos long, so its unpacked offsets are added to the origin.
            pos.set(origin.getX() + BlockPos.getX(rel),
                    origin.getY() + BlockPos.getY(rel),
                    origin.getZ() + BlockPos.getZ(rel));
            // Packs block and sky light into the single int that setLight expects.
            lights[i] = LevelRenderer.getLightColor(level, pos);
        }
    }

    public void render(PoseStack.Pose pose, VertexConsumer consumer) {
        int quadCount = quadLightSlot.length;
        for (int q = 0; q < quadCount; q++) {
            // Each quad's light comes through its slot, so several quads sharing a block share one
            // resolved value.
            quad(pose, consumer, q, lights[quadLightSlot[q]], true);
        }
    }

    /** Renders every quad with the one given light. */
    public void renderLit(PoseStack.Pose pose, VertexConsumer consumer, int light) {
        int quadCount = quadLightSlot.length;
        for (int q = 0; q < quadCount; q++) {
            quad(pose, consumer, q, light, true);
        }
    }

    /**
     * Indices must lie in [0, quadCount()); a repeated index draws that quad twice.
     */
    public void render(PoseStack.Pose pose, VertexConsumer consumer, int[] quadIndices) {
        for (int q : quadIndices) {
            quad(pose, consumer, q, lights[quadLightSlot[q]], true);
        }
    }

    public int quadCount() {
        return quadLightSlot.length;
    }

    /**
     * The mesh as a Flywheel vertex list, shifted by the given offset. Normals
     * are stored per quad, so vertex {@code i} reads them from quad {@code i / 4}.
     */
    public VertexList toVertexList(float dx, float dy, float dz) {
        // Four vertices per quad; vertex i reads floats i*5 to i*5+4 of vertices.
        final int count = quadLightSlot.length * 4;
        return new VertexList() {
            public float x(int i) { return vertices[i * 5] + dx; }
            public float y(int i) { return vertices[i * 5 + 1] + dy; }
            public float z(int i) { return vertices[i * 5 + 2] + dz; }

            public float r(int i) { return 1; }
            public float g(int i) { return 1; }
            public float b(int i) { return 1; }
            public float a(int i) { return 1; }

            public float u(int i) { return vertices[i * 5 + 3]; }
            public float v(int i) { return vertices[i * 5 + 4]; }

            public int overlay(int i) { return OverlayTexture.NO_OVERLAY; }
            // Colour is white and light zero in this list; the per-quad shade is not read here.
            public int light(int i) { return 0; }

            // Integer division gives the quad index, which is then scaled by the four floats per
            // quad: vertex 6 belongs to quad 1 and reads quads[4..6].
            public float normalX(int i) { return quads[i / 4 * 4]; }
            public float normalY(int i) { return quads[i / 4 * 4 + 1]; }
            public float normalZ(int i) { return quads[i / 4 * 4 + 2]; }

            public int vertexCount() { return count; }
        };
    }

    /** The position the given quad takes its light from. */
    public long quadLightPos(int quad) {
        return lightPositions[quadLightSlot[quad]];
    }

    /**
     * Only the given quads, each lit from its own sample position in the region.
     */
    public void renderQuads(PoseStack.Pose pose, VertexConsumer consumer, int[] quadIndices, BlockAndTintGetter region, BlockPos origin) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Slots are never negative, so -1 forces a lookup for the first quad; light starts at 0
        // only until that lookup assigns it.
        int lastSlot = -1;
        int light = 0;
        for (int q : quadIndices) {
            int slot = quadLightSlot[q];
            // Light is resolved again only when the slot changes, so runs of quads with the same
            // slot cost one lookup.
            if (slot != lastSlot) {
                long rel = lightPositions[slot];
                pos.set(origin.getX() + BlockPos.getX(rel),
                        origin.getY() + BlockPos.getY(rel),
                        origin.getZ() + BlockPos.getZ(rel));
                light = LevelRenderer.getLightColor(region, pos);
                lastSlot = slot;
            }
            // Passes false, so setOverlay is skipped for these vertices.
            quad(pose, consumer, q, light, false);
        }
    }

    private void quad(PoseStack.Pose pose, VertexConsumer consumer, int q, int light, boolean overlay) {
        // qo is the quad's offset into quads; the shade sits at qo + 3.
        int qo = q * 4;
        float nx = quads[qo], ny = quads[qo + 1], nz = quads[qo + 2];
        // Shade is at most 1, so the grey level stays within 0..255: a shade of 0.8 gives 204.
        int c = (int) (quads[qo + 3] * 255);
        for (int v = 0; v < 4; v++) {
            // Offset of vertex v of quad q in the five-float layout: q = 2, v = 1 gives 45.
            int vo = (q * 4 + v) * 5;
            VertexConsumer vc = consumer
                    .addVertex(pose, vertices[vo], vertices[vo + 1], vertices[vo + 2])
                    .setColor(c, c, c, 255)
                    .setUv(vertices[vo + 3], vertices[vo + 4]);
            if (overlay) vc.setOverlay(OverlayTexture.NO_OVERLAY);
            // setNormal with the pose transforms the normal as well as the position.
            vc.setLight(light).setNormal(pose, nx, ny, nz);
        }
    }

    /** The five sprites a bridge is built from, already looked up in the atlas. */
    public record Sprites(TextureAtlasSprite girder, TextureAtlasSprite girderEnd, TextureAtlasSprite bar,
            TextureAtlasSprite cut, TextureAtlasSprite masonry) {}

    /**
     * Accumulates a {@link BridgeMesh} from the parts a {@link BridgeSink} receives.
     */
    public static final class Builder implements BridgeSink {

        /**
         * Fallback axes for building a side vector when the hint runs parallel to the beam.
         */
        private static final Vec3 UP = new Vec3(0, 1, 0);
        private static final Vec3 EAST = new Vec3(1, 0, 0);
        /**
         * One pixel, as a block is 16 pixels.
         */
        private static final double PX = 1 / 16.0;
        /**
         * Runs are split into pieces no longer than one block.
         */
        private static final double MAX_PIECE = 16 * PX;

        private final Sprites sprites;
        private final int generation;

        public Builder(Sprites sprites, int generation) {
            this.sprites = sprites;
            this.generation = generation;
        }

        /** A builder without sprites. */
        public Builder(int generation) {
            // Leaves sprites null, so only woodBeam, which takes its own sprites, can be drawn
            // with this builder.
            this(null, generation);
        }

        /**
         * These lists grow in step: each face adds twenty vertex floats, four quad floats and one
         * slot.
         */
        private final FloatArrayList vertices = new FloatArrayList();
        private final FloatArrayList quads = new FloatArrayList();
        private final IntArrayList quadLightSlot = new IntArrayList();
        private final LongArrayList lightPositions = new LongArrayList();

        /**
         * Start inverted so the first vertex sets every bound; build never turns them into a box
         * when no face was added.
         */
        private double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        private double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;

        /**
         * d is the unit direction of the run, side and up complete a perpendicular frame, and
         * length is the distance between the endpoints.
         */
        private record Frame(Vec3 d, Vec3 side, Vec3 up, double length) {}

        /**
         * first and last mark the pieces that get end faces; capStart and capEnd mark those that
         * use cap texturing.
         */
        private record Piece(Vec3 center, double halfLength, boolean first, boolean last,
                boolean capStart, boolean capEnd) {}

        @Override
        public void girder(Vec3 a, Vec3 b, Vec3 sideHint, double w, double h, double ext, boolean capStart, boolean capEnd) {
            Frame f = frame(a, b, sideHint);
            if (f == null) return;

            // Flange thickness and web width; the web stops where the flanges begin.
            double tf = Math.min(2 * PX, h * 0.30);
            // With w = 0.5 and h = 0.5: tf = min(0.125, 0.15) = 0.125, tw = max(0.09375, min(0.25,
            // 0.225)) = 0.225, and webHalf = 0.25 - 0.125 = 0.125.
            double tw = Math.max(1.5 * PX, Math.min(4 * PX, w * 0.45));
            double webHalf = h / 2 - tf;

            // Every face of a piece shares the one light slot taken at the piece's centre.
            for (Piece p : pieces(a, f, ext, capStart, capEnd)) {
                int slot = lightSlot(p.center);
                // A capped piece draws its web and flanges with the end sprite instead.
                TextureAtlasSprite sprite = p.capStart() || p.capEnd() ? sprites.girderEnd : sprites.girder;
                float[] u = uAlong(p);

                // Web.
                for (int s : SIGNS) face(p.center, f.side.scale(s), tw / 2, f.up, webHalf, f.d, p.halfLength, sprite, u, 0, 8, slot);

                // Flanges and their cut ends.
                for (int fy : SIGNS) {
                    // Centres each flange half its thickness in from the top or bottom edge of the
                    // section.
                    Vec3 fc = p.center.add(f.up.scale(fy * (h / 2 - tf / 2)));
                    for (int s : SIGNS) {
                        // Flange faces use the lower half of the sprite (v 8..16); the web uses
                        // the upper half.
                        face(fc, f.up.scale(s), tf / 2, f.side, w / 2, f.d, p.halfLength, sprite, u, 8, 16, slot);
                        // Flange edges use the bar sprite.
                        face(fc, f.side.scale(s), w / 2, f.up, tf / 2, f.d, p.halfLength, sprites.bar, plain(p), 8, 10, slot);
                    }
                    // Cut faces are added only on the first and last piece, so pieces in between
                    // stay open against each other.
                    ends(p, fc, f, w / 2, tf / 2, sprites.cut, false, slot);
                }

                // Closes the web's own cross-section at the run's ends.
                ends(p, p.center, f, tw / 2, webHalf, sprites.cut, false, slot);
            }
        }

        @Override
        public void bar(Vec3 a, Vec3 b, Vec3 sideHint, double w, double h, double ext, boolean capStart, boolean capEnd) {
            Frame f = frame(a, b, sideHint);
            if (f == null) return;

            for (Piece p : pieces(a, f, ext, capStart, capEnd)) {
                int slot = lightSlot(p.center);
                float[] u = uAlong(p);
                // Capped pieces take the sprite's second four-pixel row, others the first.
                float v0 = p.capStart() || p.capEnd() ? 4 : 0;
                for (int s : SIGNS) {
                    face(p.center, f.side.scale(s), w / 2, f.up, h / 2, f.d, p.halfLength, sprites.bar, u, v0, v0 + 4, slot);
                    face(p.center, f.up.scale(s), h / 2, f.side, w / 2, f.d, p.halfLength, sprites.bar, u, v0, v0 + 4, slot);
                }
                ends(p, p.center, f, w / 2, h / 2, sprites.cut, false, slot);
            }
        }

        @Override
        public void masonry(Vec3 a, Vec3 b, Vec3 sideHint, double w, double h) {
            Frame f = frame(a, b, sideHint);
            if (f == null) return;

            for (Piece p : pieces(a, f, 0, false, false)) {
                int slot = lightSlot(p.center);
                float[] u = plain(p);
                for (int s : SIGNS) {
                    // The v span follows the face's size, capped at one block: h = 0.5 gives 0..8.
                    face(p.center, f.side.scale(s), w / 2, f.up, h / 2, f.d, p.halfLength, sprites.masonry, u, 0, (float) Math.min(h * 16, 16), slot);
                    face(p.center, f.up.scale(s), h / 2, f.side, w / 2, f.d, p.halfLength, sprites.masonry, u, 0, (float) Math.min(w * 16, 16), slot);
                }
                // Masonry end faces tile with their size rather than stretch the whole sprite.
                ends(p, p.center, f, w / 2, h / 2, sprites.masonry, true, slot);
            }
        }

        /**
         * Not part of {@link BridgeSink}: the beam is drawn with the caller's own sprites.
         */
        public void woodBeam(Vec3 a, Vec3 b, Vec3 sideHint, double w, double h, TextureAtlasSprite side, TextureAtlasSprite end) {
            Frame f = frame(a, b, sideHint);
            if (f == null) return;

            // Spans of 16*w and 16*h pixels centred on the sprite: w = 0.5 gives {4, 12}.
            float[] uw = {8 - (float) w * 8, 8 + (float) w * 8};
            float[] uh = {8 - (float) h * 8, 8 + (float) h * 8};
            for (Piece p : pieces(a, f, 0, false, false)) {
                int slot = lightSlot(p.center);
                // The piece length in pixels, clamped to one block.
                float len = (float) Math.min(2 * p.halfLength, 1) * 16;
                for (int s : SIGNS) {
                    // Here the run direction is passed as across and up or side as along, so u
                    // spans the cross-section and v spans the length.
                    face(p.center, f.side.scale(s), w / 2, f.d, p.halfLength, f.up, h / 2, side, uh, 0, len, slot);
                    face(p.center, f.up.scale(s), h / 2, f.d, p.halfLength, f.side, w / 2, side, uw, 0, len, slot);
                }
                // End faces appear only at the outer ends of the run, textured with the end sprite
                // over the same centred spans.
                if (p.first) face(p.center, f.d.reverse(), p.halfLength, f.side, w / 2, f.up, h / 2, end, uh, uw[0], uw[1], slot);
                if (p.last) face(p.center, f.d, p.halfLength, f.side, w / 2, f.up, h / 2, end, uh, uw[0], uw[1], slot);
            }
        }

        private static final int[] SIGNS = {1, -1};

        private Frame frame(Vec3 a, Vec3 b, Vec3 sideHint) {
            Vec3 axis = b.subtract(a);
            double length = axis.length();
            // A near-zero run has no direction; callers skip the part when null comes back.
            if (length < 0.0001) return null;
            Vec3 d = axis.scale(1 / length);

            // Side must follow the hint but stay perpendicular to the run.
            Vec3 side = sideHint.subtract(d.scale(d.dot(sideHint)));
            // With the hint parallel to the run, side is built from UP, or from EAST when the run
            // is nearly vertical: d = (0,1,0) gives side = (0,0,-1).
            if (side.lengthSqr() < 1e-6) side = d.cross(Math.abs(d.y) < 0.9 ? UP : EAST);
            side = side.normalize();

            // up = d × side is perpendicular to both; normalising only trims rounding.
            return new Frame(d, side, d.cross(side).normalize(), length);
        }

        private List<Piece> pieces(Vec3 a, Frame f, double ext, boolean capStart, boolean capEnd) {
            // The run is lengthened by ext at both ends.
            Vec3 start = a.subtract(f.d.scale(ext));
            double total = f.length + 2 * ext;
            // The small epsilon stops float noise just over a whole block count adding a piece:
            // 2.0000000001 gives 2, while 2.5 gives 3.
            int n = Math.max(1, (int) Math.ceil(total / MAX_PIECE - 1e-6));
            // A single piece cannot carry both caps, so split it in two.
            if (n == 1 && capStart && capEnd) n = 2;
            // Pieces are equal, so 2.5 blocks in 3 pieces makes each about 0.833 long.
            double pieceLength = total / n;

            List<Piece> out = new ArrayList<>(n);
            for (int k = 0; k < n; k++) {
                out.add(new Piece(
                        start.add(f.d.scale((k + 0.5) * pieceLength)),
                        pieceLength / 2,
                        k == 0,
                        k == n - 1,
                        capStart && k == 0,
                        capEnd && k == n - 1));
            }
            return out;
        }

        /**
         * Texture coordinates along the run; an end-capped piece has them flipped.
         */
        private static float[] uAlong(Piece p) {
            // Pixel length of the piece, clamped to 16: a half length of 0.4 gives 12.8.
            float length = (float) Math.min(2 * p.halfLength, 1) * 16;
            // Flipping exchanges the endpoints; it does not negate them.
            return p.capEnd() ? new float[] {length, 0} : new float[] {0, length};
        }

        private static float[] plain(Piece p) {
            return new float[] {0, (float) Math.min(2 * p.halfLength, 1) * 16};
        }

        private void ends(Piece p, Vec3 center, Frame f, double halfSide, double halfUp,
                TextureAtlasSprite sprite, boolean tile, int slot) {
            // When tiling, the face spans its true size in pixels (halfUp 0.25 gives 8); otherwise
            // the whole sprite is stretched over it.
            float us = tile ? (float) Math.min(halfUp * 32, 16) : 16;
            float vs = tile ? (float) Math.min(halfSide * 32, 16) : 16;
            if (p.first) face(center, f.d.reverse(), p.halfLength, f.side, halfSide, f.up, halfUp, sprite, new float[] {0, us}, 0, vs, slot);
            if (p.last) face(center, f.d, p.halfLength, f.side, halfSide, f.up, halfUp, sprite, new float[] {0, us}, 0, vs, slot);
        }

        /**
         * One textured face, offset {@code hn} along {@code n}. The four corners are
         * wound to face {@code n} whichever way the frame handed over its axes.
         */
        private void face(Vec3 center, Vec3 n, double hn, Vec3 across, double ha, Vec3 along, double hb,
                TextureAtlasSprite sprite, float[] u, float vTop, float vBottom, int slot) {
            Vec3 c = center.add(n.scale(hn));
            double[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
            // True when the corner order as listed already winds counter-clockwise seen from n.
            boolean ccw = across.cross(along).dot(n) > 0;

            for (int i = 0; i < 4; i++) {
                // Otherwise the order 0, 3, 2, 1 keeps the first corner but reverses the winding.
                double[] k = corners[ccw ? i : (4 - i) % 4];
                Vec3 p = c.add(across.scale(k[0] * ha)).add(along.scale(k[1] * hb));
                // The along sign picks u, the across sign picks v.
                float uu = k[1] < 0 ? u[0] : u[1];
                // Across-positive corners take vTop, the others vBottom.
                float vv = k[0] > 0 ? vTop : vBottom;
                // Pixel coordinates 0..16 are divided by 16 to give the sprite's fraction and then
                // mapped into the atlas.
                vertex(p, sprite.getU(uu / 16), sprite.getV(vv / 16));
            }

            float nx = (float) n.x, ny = (float) n.y, nz = (float) n.z;
            // Normal and shade are stored once per quad, not per vertex.
            quads.add(nx); quads.add(ny); quads.add(nz); quads.add(shade(nx, ny, nz));
            quadLightSlot.add(slot);
        }

        private void vertex(Vec3 p, float u, float v) {
            vertices.add((float) p.x);
            vertices.add((float) p.y);
            vertices.add((float) p.z);
            vertices.add(u);
            vertices.add(v);

            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            minZ = Math.min(minZ, p.z);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
            maxZ = Math.max(maxZ, p.z);
        }

        /**
         * A quad is lit from the block containing its centre. Consecutive quads in
         * the same block share the previous slot.
         */
        private int lightSlot(Vec3 center) {
            // containing floors each coordinate, so the key is the block holding the centre.
            long key = BlockPos.containing(center).asLong();
            int last = lightPositions.size() - 1;
            // Only the latest slot is compared, so a block visited again after another gets a
            // second entry: blocks A, B, A give slots 0, 1, 2.
            if (last >= 0 && lightPositions.getLong(last) == key) return last;
            lightPositions.add(key);
            return last + 1;
        }

        private static float shade(float nx, float ny, float nz) {
            // An up face gives 1, a down face (3 - 1)/4 = 0.5, an east or west face 0.6 and a
            // north or south face 0.8; tilted normals blend these and are capped at 1.
            return Math.min(nx * nx * 0.6f + ny * ny * ((3 + ny) / 4f) + nz * nz * 0.8f, 1);
        }

        public BridgeMesh build() {
            // With no faces the result is the shared empty mesh, still stamped with this
            // generation.
            if (quadLightSlot.isEmpty()) return empty(generation);
            return new BridgeMesh(
                    vertices.toFloatArray(),
                    quads.toFloatArray(),
                    quadLightSlot.toIntArray(),
                    lightPositions.toLongArray(),
                    new AABB(minX, minY, minZ, maxX, maxY, maxZ),
                    generation);
        }
    }
}
