package fr.quamevo.client.windmill;

import fr.quamevo.client.bridge.BridgeMesh;
import fr.quamevo.windmill.WindmillBlades;
import fr.quamevo.windmill.WindmillWood;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Procedural geometry for the windmill, built from oriented wood beams into {@link BridgeMesh}es:
 * the timber tower, the turning head with its tail vane, and the rotor for each blade kind.
 */
public final class WindmillGeometry {

    private static final Vec3 X = new Vec3(1, 0, 0);
    private static final Vec3 UP = new Vec3(0, 1, 0);
    private static final Vec3 Z = new Vec3(0, 0, 1);
    /**
     * Beam sizes and offsets are given in pixels of 1/16 block.
     */
    private static final double PIXEL = 1 / 16.0;

    private WindmillGeometry() {
    }

    /** Block-atlas sprites used by one build. */
    private record Sprites(TextureAtlasSprite log, TextureAtlasSprite logTop,
                           TextureAtlasSprite planks, TextureAtlasSprite stone,
                           TextureAtlasSprite canvas, TextureAtlasSprite red,
                           TextureAtlasSprite iron, TextureAtlasSprite brass) {
    }

    private static Sprites sprites(WindmillWood wood) {
        TextureAtlas atlas = Minecraft.getInstance().getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS);
        return new Sprites(
                atlas.getSprite(ResourceLocation.withDefaultNamespace("block/" + wood.log)),
                atlas.getSprite(ResourceLocation.withDefaultNamespace("block/" + wood.log + "_top")),
                atlas.getSprite(ResourceLocation.withDefaultNamespace("block/" + wood.planks)),
                atlas.getSprite(ResourceLocation.fromNamespaceAndPath("create", "block/palettes/stone_types/cut/andesite_cut")),
                atlas.getSprite(ResourceLocation.fromNamespaceAndPath("create", "block/sail/canvas_white")),
                atlas.getSprite(ResourceLocation.fromNamespaceAndPath("create", "block/sail/canvas_red")),
                atlas.getSprite(ResourceLocation.fromNamespaceAndPath("create", "block/industrial_iron_block")),
                atlas.getSprite(ResourceLocation.fromNamespaceAndPath("create", "block/brass_block")));
    }

    // --- Tower -----------------------------------------------------------------

    /** Axle height in head space and the deck top above the tower height. */
    public static final double AXLE = 0.45;
    /**
     * The renderer lifts the head by this much above the tower height. It has to stay in step with
     * the deck planks laid at height + PIXEL with 2-pixel thickness.
     */
    public static final double DECK_TOP = 0.125;
    /**
     * These are the half-widths of the leg square at the base and at the top. At y = 0 the legs
     * stand at x = 0.5 ± 1.5 (-1 and 2), and at the top at 0.1 and 0.9.
     */
    private static final double BASE_OFFSET = 1.5;
    private static final double TOP_OFFSET = 0.4;
    private static final double FOOT_HEIGHT = 0.25;

    /**
     * The timber tower from the base (y = 0) up to the given height, as one bridge mesh:
     * four stone feet, four tapering legs, horizontal hoops, alternating cross bracing and
     * two deck planks on top.
     */
    public static BridgeMesh tower(int height, WindmillWood wood, int generation) {
        Sprites sprites = sprites(wood);
        BridgeMesh.Builder builder = new BridgeMesh.Builder(generation);
        // Corners are listed in order around the square, so corners[e] and corners[(e + 1) % 4]
        // are always neighbours and give the four sides, not the diagonals.
        int[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int[] c : corners) {
            Vec3 bottom = corner(c, 0, height);
            builder.woodBeam(bottom, bottom.add(0, FOOT_HEIGHT, 0), X, 10 * PIXEL, 10 * PIXEL,
                    sprites.stone, sprites.stone);
            // Legs start 3 pixels up, resting on the feet, and reach one pixel past the height.
            // The hint (-c[1], 0, c[0]) is horizontal and perpendicular to that corner's diagonal.
            builder.woodBeam(corner(c, 3 * PIXEL, height), corner(c, height + PIXEL, height),
                    new Vec3(-c[1], 0, c[0]), 6 * PIXEL, 6 * PIXEL, sprites.log, sprites.logTop);
        }
        // This gives one bay per about 2.5 blocks, with at least 2. Height 10 gives 4 bays, and
        // height 3 gives round(1.2) = 1, raised to 2.
        int segments = Math.max(2, (int) Math.round(height / 2.5));
        // Hoops go at levels 1..segments only. Level 0 is the top of the feet, where no hoop is
        // placed.
        for (int k = 1; k <= segments; k++) {
            for (int e = 0; e < 4; e++) {
                builder.woodBeam(
                        corner(corners[e], level(k, segments, height), height),
                        corner(corners[(e + 1) % 4], level(k, segments, height), height),
                        UP, 4 * PIXEL, 4 * PIXEL, sprites.log, sprites.logTop);
            }
        }
        // Bay k is braced from level k to level k + 1. The diagonal's direction flips with k's
        // parity, so the braces zigzag up each side.
        for (int k = 0; k < segments; k++) {
            for (int e = 0; e < 4; e++) {
                int[] a = corners[e], b = corners[(e + 1) % 4];
                Vec3 p0 = k % 2 == 1 ? corner(a, level(k, segments, height), height)
                        : corner(b, level(k, segments, height), height);
                Vec3 p1 = k % 2 == 1 ? corner(b, level(k + 1, segments, height), height)
                        : corner(a, level(k + 1, segments, height), height);
                builder.woodBeam(p0, p1, UP, 3 * PIXEL, 3 * PIXEL, sprites.log, sprites.logTop);
            }
        }
        // The two 0.9-wide planks sit 0.45 either side of z = 0.5. Together they span the same 1.8
        // as the x range -0.4..1.4.
        for (int side = -1; side <= 1; side += 2) {
            builder.woodBeam(new Vec3(-0.4, height + PIXEL, 0.5 + side * 0.45),
                    new Vec3(1.4, height + PIXEL, 0.5 + side * 0.45),
                    Z, 0.9, 2 * PIXEL, sprites.planks, sprites.planks);
        }
        return builder.build();
    }

    /**
     * Levels are spaced evenly from the foot top (0.25) to 3 pixels below the height. For height
     * 10 and 4 segments, level 1 = 0.25 + 9.5625 / 4 ≈ 2.64.
     */
    private static double level(int k, int segments, int height) {
        return FOOT_HEIGHT + (height - 3 * PIXEL - FOOT_HEIGHT) * k / segments;
    }

    /** Leg position at height y: the half-width tapers linearly from the base to the top. */
    private static Vec3 corner(int[] c, double y, int height) {
        // For height 10 at y = 5: half = 1.5 - 1.1 × 0.5 = 0.95.
        double half = BASE_OFFSET + (TOP_OFFSET - BASE_OFFSET) * y / height;
        return new Vec3(0.5 + c[0] * half, y, 0.5 + c[1] * half);
    }

    // --- Head and rotor --------------------------------------------------------

    /**
     * The turning head: the vertical post, the axle housing, the hub journal out to the rotor
     * and the tail shaft carrying the vane. The axle sits at y = 0.45.
     */
    public static BridgeMesh head(WindmillBlades blades, WindmillWood wood, int generation) {
        Sprites sprites = sprites(wood);
        BridgeMesh.Builder builder = new BridgeMesh.Builder(generation);
        double hy = AXLE;
        // Vertical post and the axle housing.
        builder.woodBeam(Vec3.ZERO, new Vec3(0, 0.30, 0), X, 8 * PIXEL, 8 * PIXEL, sprites.log, sprites.logTop);
        // The housing reaches z = 0.55, and the journal starts at 0.50 so the two overlap.
        builder.woodBeam(new Vec3(0, hy, -0.40), new Vec3(0, hy, 0.55), X, 6 * PIXEL, 6 * PIXEL,
                sprites.log, sprites.logTop);
        // The hub journal runs out to the rotor.
        builder.woodBeam(new Vec3(0, hy, 0.50), new Vec3(0, hy, blades.hubOffset - 0.05), X,
                3 * PIXEL, 3 * PIXEL, sprites.log, sprites.logTop);
        // Tail shaft with the vane.
        TextureAtlasSprite vane = switch (blades.tail) {
            case RED -> sprites.red;
            case IRON -> sprites.iron;
            // Any other tail kind falls back to the white canvas.
            default -> sprites.canvas;
        };
        // The tail shaft runs from the housing's back end away from the rotor side.
        builder.woodBeam(new Vec3(0, hy, -0.40), new Vec3(0, hy, -2.0), UP,
                3 * PIXEL, 3 * PIXEL, sprites.log, sprites.logTop);
        // The vane is 0.8 high along UP and one pixel thick, 0.1 above the axle. It overlaps the
        // shaft's last 0.1.
        builder.woodBeam(new Vec3(0, hy + 0.1, -1.9), new Vec3(0, hy + 0.1, -3.1), UP,
                0.8, PIXEL, vane, vane);
        return builder.build();
    }

    /**
     * BOTH draws a tie ring near the blade roots and one near the tips, INNER only the root ring,
     * NONE none.
     */
    private enum Rings { BOTH, INNER, NONE }

    /**
     * The rotor for each blade kind, in head space (hub centre at the origin, rotation applied
     * by the renderer around z).
     */
    public static BridgeMesh rotor(WindmillBlades blades, WindmillWood wood, int generation) {
        Sprites sprites = sprites(wood);
        BridgeMesh.Builder builder = new BridgeMesh.Builder(generation);
        // A blades value not listed here adds no geometry, so it gives an empty rotor.
        switch (blades) {
            case CANVAS -> rotor(builder, 16, 1.9, sprites.canvas, sprites.canvas, sprites.log, sprites.logTop, 4, Rings.BOTH, 0.45);
            case LATTICE -> lattice(builder, sprites);
            case RED_WHITE -> rotor(builder, 16, 1.9, sprites.canvas, sprites.red, sprites.log, sprites.logTop, 4, Rings.BOTH, 0.45);
            case TRIPLE -> triple(builder, sprites);
            case WIDE -> rotor(builder, 8, 2.0, sprites.canvas, sprites.canvas, sprites.log, sprites.logTop, 8, Rings.NONE, 0.45);
            case SAILS -> sails(builder, sprites);
            case PLANKS -> rotor(builder, 12, 1.9, sprites.planks, sprites.planks, sprites.log, sprites.logTop, 5, Rings.BOTH, 0.45);
            case IRON -> rotor(builder, 18, 1.9, sprites.iron, sprites.iron, sprites.brass, sprites.brass, 4, Rings.INNER, 0.45);
            case RED_WHITE_BIG -> rotor(builder, 12, 2.4, sprites.canvas, sprites.red, sprites.log, sprites.logTop, 6, Rings.NONE, 0.55);
        }
        return builder.build();
    }

    /** Head-space point: radius r at angle t, at the centre plane. */
    private static Vec3 at(double r, double t) {
        // Angles are measured from +x toward +y, so the renderer's spin about z moves points along
        // this circle.
        return new Vec3(Math.cos(t) * r, Math.sin(t) * r, 0);
    }

    private static Vec3 tangent(double t) {
        // This is the unit direction of increasing t at angle t, perpendicular to the radius.
        return new Vec3(-Math.sin(t), Math.cos(t), 0);
    }

    /**
     * A blade ring: the hub, spokes out to the inner radius, n blades pitched 25° out of the
     * plane (alternating between the two blade sprites) and optional tie rings behind them.
     */
    private static void rotor(BridgeMesh.Builder builder, int n, double R,
                              TextureAtlasSprite blade, TextureAtlasSprite blade2,
                              TextureAtlasSprite wood, TextureAtlasSprite woodEnd,
                              int wPx, Rings rings, double hubSize) {
        double w = wPx * PIXEL;
        // With 16 blades 4 pixels wide, r0 = 16 × 0.25 / 2π × 1.1 ≈ 0.70, above the 0.45 floor.
        double pitch = Math.toRadians(25);
        // Inner radius large enough for n blades of width w to fit side by side.
        double r0 = Math.max(0.45, n * w / (2 * Math.PI) * 1.1);
        // Hub.
        builder.woodBeam(new Vec3(0, 0, -0.15), new Vec3(0, 0, 0.15), X, hubSize, hubSize, wood, woodEnd);
        // Spokes: only every other blade gets one when rings tie many blades together.
        int spokes = n > 8 && rings != Rings.NONE ? n / 2 : n;
        // For even n, spoke angles i·2π/(n/2) fall on every other blade. Sixteen blades with rings
        // get 8 spokes, and IRON's 18 get 9.
        for (int i = 0; i < spokes; i++) {
            double t = i * 2 * Math.PI / spokes;
            // Spokes start at 0.2, inside the hub, and end 0.1 past r0 so they reach into the
            // blade roots.
            builder.woodBeam(at(0.2, t), at(r0 + 0.1, t), Z, 0.125, 0.125, wood, woodEnd);
        }
        for (int i = 0; i < n; i++) {
            double t = i * 2 * Math.PI / n;
            // The blade's width axis is tilted 25° from the tangent toward +z, which gives each
            // blade its pitch.
            Vec3 hint = tangent(t).scale(Math.cos(pitch)).add(Z.scale(Math.sin(pitch)));
            // Odd blades use the second sprite, so RED_WHITE alternates white and red.
            TextureAtlasSprite sprite = i % 2 == 1 ? blade2 : blade;
            builder.woodBeam(at(r0, t), at(R, t), hint, w, PIXEL, sprite, sprite);
        }
        double[] ringRadii = switch (rings) {
            case BOTH -> new double[]{r0 + 0.05, R - 0.05};
            case INNER -> new double[]{r0 + 0.05};
            case NONE -> new double[]{};
        };
        // Rings sit slightly behind the blades.
        Vec3 back = Z.scale(-PIXEL);
        // Each ring is an n-sided polygon of straight chords between neighbouring blade angles.
        // The last chord ends at 2π, which closes the loop.
        for (double r : ringRadii) {
            for (int i = 0; i < n; i++) {
                builder.woodBeam(at(r, i * 2 * Math.PI / n).add(back),
                        at(r, (i + 1) * 2 * Math.PI / n).add(back), Z, 0.125, 0.125, wood, woodEnd);
            }
        }
    }

    /** Four diagonal arms, each with a rail and rungs forming a lattice frame. */
    private static void lattice(BridgeMesh.Builder builder, Sprites sprites) {
        double R = 2.5;
        builder.woodBeam(new Vec3(0, 0, -0.12), new Vec3(0, 0, 0.12), X, 0.30, 0.30, sprites.log, sprites.logTop);
        for (int i = 0; i < 4; i++) {
            // Arms sit at 45°, 135°, 225° and 315°, forming an X.
            double t = i * Math.PI / 2 + Math.PI / 4;
            Vec3 r = at(1, t);
            Vec3 tan = tangent(t);
            builder.woodBeam(Vec3.ZERO, r.scale(R), Z, 3 * PIXEL, 3 * PIXEL, sprites.log, sprites.logTop);
            // The side rail sits slightly behind the arm.
            builder.woodBeam(tan.scale(0.6).add(r.scale(0.7)).add(Z.scale(-PIXEL)),
                    tan.scale(0.6).add(r.scale(R)).add(Z.scale(-PIXEL)), Z,
                    0.125, 0.125, sprites.log, sprites.logTop);
            // Six rungs run from 0.7 to R in steps of 0.36 and span from the arm to the rail. They
            // sit 3 pixels behind, further back than the rail.
            for (int k = 0; k <= 5; k++) {
                Vec3 c = r.scale(0.7 + (R - 0.7) * k / 5.0).add(Z.scale(-3 * PIXEL));
                builder.woodBeam(c, c.add(tan.scale(0.6)), Z, 0.125, 0.125, sprites.log, sprites.logTop);
            }
        }
    }

    /** Four spars at 45° each carrying a canvas sail beside it. */
    private static void sails(BridgeMesh.Builder builder, Sprites sprites) {
        // The sail runs from 0.8 to 4.4, past the 4.0 spar end.
        double r0 = 0.8, Rs = 4.4, arm = 4.0, w = 0.9;
        builder.woodBeam(new Vec3(0, 0, -0.15), new Vec3(0, 0, 0.15), X, 0.4, 0.4, sprites.log, sprites.logTop);
        for (int i = 0; i < 4; i++) {
            double t = i * Math.PI / 2 + Math.PI / 4;
            Vec3 r = at(1, t);
            Vec3 tan = tangent(t);
            builder.woodBeam(Vec3.ZERO, r.scale(arm), Z, 0.25, 0.25, sprites.log, sprites.logTop);
            // The sail sits slightly behind the spar.
            Vec3 c = tan.scale(0.06 + w / 2).add(Z.scale(-PIXEL));
            // The centre is 0.51 along the tangent, so the 0.9-wide sail spans 0.06 to 0.96 from
            // the spar axis. With the tangent as its width axis it lies flat in the rotor plane,
            // unpitched.
            builder.woodBeam(c.add(r.scale(r0)), c.add(r.scale(Rs)), tan, w, PIXEL,
                    sprites.canvas, sprites.canvas);
        }
    }

    /** Three pitched wooden blades, each a thick inner part and a slimmer outer part. */
    private static void triple(BridgeMesh.Builder builder, Sprites sprites) {
        builder.woodBeam(new Vec3(0, 0, -0.12), new Vec3(0, 0, 0.15), X, 5 * PIXEL, 5 * PIXEL, sprites.log, sprites.logTop);
        for (int i = 0; i < 3; i++) {
            // Three blades 120° apart, the first pointing straight up.
            double t = i * 2 * Math.PI / 3 + Math.PI / 2;
            Vec3 r = at(1, t);
            // The pitch here is 0.3 rad, about 17°, less than rotor()'s 25°.
            Vec3 hint = tangent(t).scale(Math.cos(0.3)).add(Z.scale(Math.sin(0.3)));
            // The inner part is 1.5 pixels thick (0.09375); the outer part, from 1.4 to 2.5, is
            // one pixel thick.
            builder.woodBeam(r.scale(0.15), r.scale(1.4), hint, 5 * PIXEL, 0.09375, sprites.log, sprites.logTop);
            builder.woodBeam(r.scale(1.4), r.scale(2.5), hint, 3 * PIXEL, PIXEL, sprites.log, sprites.logTop);
        }
    }
}
