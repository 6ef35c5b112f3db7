package fr.quamevo.client.bridge;

import net.minecraft.world.phys.Vec3;

/**
 * Receives the shapes of a bridge built by {@link BridgeGeometry}.
 */
public interface BridgeSink {

    /** A girder segment. */
    void girder(Vec3 from, Vec3 to, Vec3 up, double side, double topHalf, double bottomHalf,
            boolean firstEnd, boolean secondEnd);

    /** A bar segment. */
    void bar(Vec3 from, Vec3 to, Vec3 out, double halfSpan, double topHalf, double bottomHalf,
            boolean firstEnd, boolean secondEnd);

    /** A masonry panel. */
    void masonry(Vec3 from, Vec3 to, Vec3 out, double out0, double out1);
}
