package fr.quamevo.client.windmill;

import fr.quamevo.QuameVo;
import fr.quamevo.client.bridge.BridgeMesh;
import fr.quamevo.client.bridge.BridgeRenderer;
import fr.quamevo.windmill.WindmillBaseBlock;
import fr.quamevo.windmill.WindmillBaseBlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Per-block-entity cache for the timber towers: the mesh is rebuilt only when the tower's
 * height or the bridge generation changes, never per frame.
 */
public final class WindmillTowers {

    private WindmillTowers() {
    }

    private record Cache(int generation, int height, BridgeMesh mesh) {
    }

    /** The tower mesh for this windmill base, or null if the block is not a windmill base. */
    @Nullable
    public static BridgeMesh meshFor(WindmillBaseBlockEntity be) {
        // The state can be something other than a windmill base; callers get null and draw no
        // tower.
        if (!(be.getBlockState().getBlock() instanceof WindmillBaseBlock base)) {
            return null;
        }
        int generation = BridgeRenderer.generation();
        // The mesh is reused while the generation and height match, so a growing tower is rebuilt.
        if (be.towerCache instanceof Cache cache && cache.generation == generation
                && cache.height == be.height()) {
            return cache.mesh;
        }
        BridgeMesh mesh;
        try {
            mesh = WindmillGeometry.tower(be.height(), base.wood(), generation);
        } catch (RuntimeException e) {
            QuameVo.LOGGER.error("Could not build windmill tower at {}",
                    be.getBlockPos(), e);
            // A failed build caches an empty mesh for this generation and height. The error is
            // logged once, and the renderer skips empty meshes.
            mesh = BridgeMesh.empty(generation);
        }
        be.towerCache = new Cache(generation, be.height(), mesh);
        return mesh;
    }
}
