package fr.quamevo.client.bridge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import fr.quamevo.QuameVo;
import fr.quamevo.bridge.BridgeData;
import fr.quamevo.bridge.BridgeHolder;
import fr.quamevo.bridge.BridgeMaterial;
import fr.quamevo.bridge.StraightBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;

/**
 * Builds, caches and renders the meshes of bridges on track curves and of
 * straight bridges.
 */
public final class BridgeRenderer {

    /**
     * Stamp every cached mesh is checked against; bumping it makes all of them stale.
     */
    private static int generation = 0;

    private BridgeRenderer() {}

    /**
     * Marks every cached bridge mesh stale, so each is rebuilt on its next use.
     */
    public static void invalidateAll() {
        // Only equality with a mesh's stamp is checked, so wrapping on overflow still marks every
        // mesh stale.
        generation++;
    }

    public static int generation() {
        return generation;
    }

    /** The mesh for a {@link StraightBridge}, built and cached on first use. */
    static BridgeMesh meshFor(StraightBridge b) {
        // Anything else in renderCache, or a mesh from an older generation, leads to a rebuild.
        if (b.renderCache instanceof BridgeMesh mesh && mesh.generation == generation) {
            return mesh;
        }

        try {
            // UVs are baked from the current atlas sprites, so they change only when the
            // generation is bumped.
            BridgeMesh.Builder builder = new BridgeMesh.Builder(sprites(b.data), generation);
            BridgeGeometry.build(b.points, b.data, builder);
            BridgeMesh mesh = builder.build();
            b.renderCache = mesh;
            return mesh;
        } catch (RuntimeException e) {
            // Cache an empty mesh so a failing build is not retried every frame.
            QuameVo.LOGGER.error("Could not build straight bridge mesh at {}", b.origin, e);
            b.renderCache = BridgeMesh.empty(generation);
            // Callers get null on this frame and the cached empty mesh afterwards, so they must
            // handle both.
            return null;
        }
    }

    private static BridgeMesh.Sprites sprites(BridgeData data) {
        TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        BridgeMaterial m = data.material();
        return new BridgeMesh.Sprites(
                atlas.getSprite(m.girderTexture),
                atlas.getSprite(m.girderEndTexture),
                atlas.getSprite(m.barTexture),
                atlas.getSprite(m.cutTexture),
                atlas.getSprite(m.masonryTexture));
    }

    /** Renders the bridges on the primary curves of a track block entity. */
    public static void renderForBlockEntity(TrackBlockEntity be, PoseStack ms, MultiBufferSource buffers) {
        if (be.getLevel() == null) return;
        BlockPos bePos = be.getBlockPos();

        for (BezierConnection bc : be.getConnections().values()) {
            // Non-primary connections are skipped, so each curve is drawn only from its primary
            // side.
            if (!bc.isPrimary()) continue;

            BridgeData data = BridgeHolder.get(bc);
            if (data == null) continue;

            BridgeMesh mesh = meshFor(bc, data);
            if (mesh == null || mesh.isEmpty()) continue;

            // The light must be updated before render reads it.
            BlockPos origin = bc.bePositions.getFirst();
            mesh.updateLight(be.getLevel(), origin, be.getLevel().getGameTime());

            ms.pushPose();

            // The pose stack is at this block entity, so it is moved to the mesh's origin.
            ms.translate(
                    origin.getX() - bePos.getX(),
                    origin.getY() - bePos.getY(),
                    origin.getZ() - bePos.getZ());

            mesh.render(ms.last(), buffers.getBuffer(RenderType.solid()));

            ms.popPose();
        }
    }

    /** The mesh for a curve's bridge, built and cached until the generation changes. */
    static BridgeMesh meshFor(BezierConnection bc, BridgeData data) {
        // Every BezierConnection is expected to implement BridgeHolder; this cast is outside the
        // try.
        BridgeHolder holder = (BridgeHolder) bc;

        if (holder.cnf$getRenderCache() instanceof BridgeMesh mesh && mesh.generation == generation) {
            return mesh;
        }

        try {
            TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
            BridgeMaterial m = data.material();
            BridgeMesh.Sprites sprites = new BridgeMesh.Sprites(
                    atlas.getSprite(m.girderTexture),
                    atlas.getSprite(m.girderEndTexture),
                    atlas.getSprite(m.barTexture),
                    atlas.getSprite(m.cutTexture),
                    atlas.getSprite(m.masonryTexture));

            BridgeMesh.Builder builder = new BridgeMesh.Builder(sprites, generation);
            BridgeGeometry.build(bc, data, builder);

            BridgeMesh mesh = builder.build();
            holder.cnf$setRenderCache(mesh);
            return mesh;

        } catch (RuntimeException e) {
            // Cache an empty mesh so a failing build is not retried every frame.
            QuameVo.LOGGER.error("Could not build bridge mesh for curve at {}", bc.bePositions.getFirst(), e);
            holder.cnf$setRenderCache(BridgeMesh.empty(generation));
            return null;
        }
    }
}
