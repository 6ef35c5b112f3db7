package fr.quamevo.client.bridge;

import net.minecraft.world.phys.Vec3;

/**
 * Receives the shapes of a bridge built by {@link BridgeGeometry}.
 */
public interface BridgeSink {

    /** A girder segment. */
    void girder(Vec3 from, Vec3 to, Vec3 sideHint, double width, double height, double extension,
            boolean capStart, boolean capEnd);

    /** A bar segment. */
    void bar(Vec3 from, Vec3 to, Vec3 sideHint, double width, double height, double extension,
            boolean capStart, boolean capEnd);

    /** A masonry panel. */
    void masonry(Vec3 from, Vec3 to, Vec3 sideHint, double width, double height);
}
