/*
 * Builds the wooden beam mesh between a strut and each strut it links to, and caches it on the
 * strut's block entity. meshFor keeps one Cache object there, mapping each linked position to its
 * mesh, and replaces it with an empty one when the global mesh generation or the strut's shape
 * differs. build places beam boxes along the line between both beam ends, one per piece of the
 * shape. A build that throws is logged and an empty mesh is cached in its place, so it is not
 * retried until the cache is replaced.
 */
package fr.quamevo.client.strut;

import fr.quamevo.QuameVo;
import fr.quamevo.client.bridge.BridgeMesh;
import fr.quamevo.strut.StrutBlock;
import fr.quamevo.strut.StrutBlockEntity;
import fr.quamevo.strut.StrutShape;
import fr.quamevo.strut.Struts;

import org.jetbrains.annotations.Nullable;

/** Builds and caches the wooden beam meshes between linked struts. */
public final class StrutMeshes {
  private static final net.minecraft.world.phys.Vec3 UP =
      new net.minecraft.world.phys.Vec3(0, 1, 0);

  private record Cache(
      int generation,
      StrutShape shape,
      java.util.Map<net.minecraft.core.BlockPos, BridgeMesh> meshes) {}

  private StrutMeshes() {
  }

  /** Cached per linked strut; rebuilt when the shape or mesh generation changes. */
  public static @Nullable BridgeMesh meshFor(
      StrutBlockEntity be, net.minecraft.core.BlockPos other, net.minecraft.core.Direction otherFacing) {
    var state = be.getBlockState();
    if (!(state.getBlock() instanceof StrutBlock block)) return null;
    var shape = state.getValue(StrutBlock.SHAPE);
    int generation = fr.quamevo.client.bridge.BridgeRenderer.generation();

    // Anything else in renderCache, or a Cache from another generation or shape, is discarded
    // together with all its meshes.
    Cache cache = be.renderCache instanceof Cache c && c.generation == generation
        && c.shape == shape ? c : null;
    if (cache == null) {
      cache = new Cache(generation, shape, new java.util.HashMap<>());
      be.renderCache = cache;
    }
    var cached = cache.meshes.get(other);
    if (cached != null) return cached;

    BridgeMesh mesh;
    try {
      mesh = build(be.getBlockPos(), state.getValue(StrutBlock.FACING),
          other, otherFacing, shape, block.wood().log, generation);
    } catch (RuntimeException e) {
      QuameVo.LOGGER.error("Could not build strut mesh at {}", be.getBlockPos(), e);
      mesh = BridgeMesh.empty(generation);
    }
    cache.meshes.put(other, mesh);
    return mesh;
  }

  private static BridgeMesh build(
      net.minecraft.core.BlockPos origin,
      net.minecraft.core.Direction facing,
      net.minecraft.core.BlockPos other,
      net.minecraft.core.Direction otherFacing,
      StrutShape shape,
      String log,
      int generation) {
    var atlas = net.minecraft.client.Minecraft.getInstance().getModelManager()
        .getAtlas(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS);
    var side = atlas.getSprite(net.minecraft.resources.ResourceLocation.withDefaultNamespace("block/" + log));
    var end = atlas.getSprite(net.minecraft.resources.ResourceLocation.withDefaultNamespace("block/" + log + "_top"));

    var o = net.minecraft.world.phys.Vec3.atLowerCornerOf(origin);
    var a = Struts.beamEnd(origin, facing).subtract(o);
    var b = Struts.beamEnd(other, otherFacing).subtract(o);
    var d = b.subtract(a).normalize();
    // For a nearly vertical beam, UP crossed with d would be close to zero, so the x axis is taken
    // as the side direction.
    var sideDir = Math.abs(d.y) > 0.99
        ? new net.minecraft.world.phys.Vec3(1, 0, 0)
        : UP.cross(d).normalize();
    // upDir is perpendicular to both the beam and sideDir, giving the cross-section axes the
    // pieces are offset along.
    var upDir = d.cross(sideDir).normalize();

    var builder = new BridgeMesh.Builder(generation);
    for (int[] piece : shape.pieces) {
      // Piece offsets are in sixteenths of a block: piece[0] of 4 shifts the beam 0.25 along
      // sideDir. piece[2] and piece[3] are scaled to blocks the same way.
      var offset = sideDir.scale(piece[0] / 16.0).add(upDir.scale(piece[1] / 16.0));
      builder.woodBeam(a.add(offset), b.add(offset), sideDir,
          piece[2] / 16.0, piece[3] / 16.0, side, end);
    }
    return builder.build();
  }
}
