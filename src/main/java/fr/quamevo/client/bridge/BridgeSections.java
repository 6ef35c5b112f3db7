/*
 * Keeps bridge, straight bridge, windmill tower and strut beam meshes registered per chunk
 * section, so that section builds can bake them in. Each client tick, onClientTick gathers every
 * mesh that should show with its origin and compares that set with the index. When something
 * differs, it unregisters meshes that vanished or moved, registers new ones and marks every
 * touched section dirty. onAddSectionGeometry feeds a section's parts to its build and flags them
 * baked, and onRenderLevel draws the unbaked parts each frame. The two static maps are shared by
 * all handlers and are wiped whenever the client level object changes.
 */
package fr.quamevo.client.bridge;

import fr.quamevo.bridge.BridgeHolder;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bakes bridge, windmill tower and strut meshes into the chunk sections their
 * quads fall in.
 *
 * <p>Each mesh is split into parts, one per section its geometry covers, and
 * each part is added to that section's build. Parts a build has not picked up
 * yet are drawn every frame after the block entities instead, so nothing goes
 * missing while a section rebuilds.
 *
 * <p>Meshes are indexed by identity; a mesh that disappears or moves is removed
 * from every section it registered into, and those sections are rebuilt.
 */
public final class BridgeSections {
  /**
   * One mesh's share of one section: quads holds the indices of the mesh quads whose light
   * position falls in that section, and origin is the block the mesh is placed relative to.
   */
  private static final class Part {
    final BridgeMesh mesh;
    final net.minecraft.core.BlockPos origin;
    final int[] quads;

    /** Set once a section build has taken this part's quads. */
    volatile boolean baked;

    Part(BridgeMesh mesh, net.minecraft.core.BlockPos origin, int[] quads) {
      this.mesh = mesh;
      this.origin = origin;
      this.quads = quads;
    }
  }

  /** Parts per section, keyed by packed section position. */
  private static final Long2ObjectMap<List<Part>> BY_SECTION = new Long2ObjectOpenHashMap<>();

  /** Mesh → its origin and the sections it registered into. */
  private static final Map<BridgeMesh, Indexed> INDEXED = new IdentityHashMap<>();

  /**
   * origin lets a tick detect that a mesh moved; sections lists every packed key add put a Part
   * under, so remove can reach them without scanning BY_SECTION.
   */
  private record Indexed(net.minecraft.core.BlockPos origin, long[] sections) {}

  /**
   * Level the maps were built for, compared by identity; it stays null while no level is loaded,
   * which makes the section and render handlers return early.
   */
  private static net.minecraft.client.multiplayer.ClientLevel indexedLevel;

  private BridgeSections() {
  }

  public static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
    var level = net.minecraft.client.Minecraft.getInstance().level;
    // A different level object, including none, invalidates every registered part, so both maps
    // are cleared before anything is gathered.
    if (level != indexedLevel) {
      BY_SECTION.clear();
      INDEXED.clear();
      indexedLevel = level;
    }
    if (level == null) {
      return;
    }

    // What should be drawn now.
    final Map<BridgeMesh, net.minecraft.core.BlockPos> current = new IdentityHashMap<>();
    for (var be : com.simibubi.create.content.trains.track.TrackBlockOutline.TRACKS_WITH_TURNS.get(level).values()) {
      if (be.isRemoved()) continue;
      for (var bc : be.getConnections().values()) {
        if (!bc.isPrimary()) continue;
        var data = BridgeHolder.get(bc);
        if (data == null) continue;
        var mesh = BridgeRenderer.meshFor(bc, data);
        if (mesh != null && !mesh.isEmpty()) current.put(mesh, bc.bePositions.getFirst());
      }
    }
    for (var bridge : ClientStraightBridges.all()) {
      var mesh = BridgeRenderer.meshFor(bridge);
      if (mesh != null && !mesh.isEmpty()) current.put(mesh, bridge.origin);
    }
    for (var be : java.util.List.copyOf(fr.quamevo.windmill.WindmillBaseBlockEntity.CLIENT_LOADED)) {
      if (be.isRemoved() || be.getLevel() != level) continue;
      var mesh = fr.quamevo.client.windmill.WindmillTowers.meshFor(be);
      if (mesh != null && !mesh.isEmpty()) current.put(mesh, be.getBlockPos());
    }
    for (var be : java.util.List.copyOf(fr.quamevo.strut.StrutBlockEntity.CLIENT_LOADED)) {
      if (be.isRemoved() || be.getLevel() != level) continue;
      be.links().forEach((other, otherFacing) -> {
        if (!be.drawsBeamTo(other)) return;
        var mesh = fr.quamevo.client.strut.StrutMeshes.meshFor(be, other, otherFacing);
        if (mesh != null && !mesh.isEmpty()) current.put(mesh, be.getBlockPos());
      });
    }

    // The usual case: no mesh was added, removed or moved, so nothing is touched and no section is
    // rebuilt.
    if (sameAsIndexed(current)) return;

    // Something changed: drop what is gone or moved, register what is new, and
    // mark every touched section dirty so it gets rebuilt.
    List<Long> dirty = new ArrayList<>();
    // An explicit iterator allows removing entries while walking. A moved mesh is dropped here
    // and, being absent from INDEXED afterwards, is re-registered below at its new origin.
    for (var it = INDEXED.entrySet().iterator(); it.hasNext();) {
      var entry = it.next();
      var pos = current.get(entry.getKey());
      if (pos == null || !pos.equals(entry.getValue().origin())) {
        remove(entry.getKey(), entry.getValue(), dirty);
        it.remove();
      }
    }
    current.forEach((mesh, pos) -> {
      // Meshes already indexed keep their parts and sections as they are, so only new or moved
      // meshes cost a re-split.
      if (!INDEXED.containsKey(mesh)) INDEXED.put(mesh, add(mesh, pos, dirty));
    });

    var renderer = net.minecraft.client.Minecraft.getInstance().levelRenderer;
    // dirty can list one section more than once, for example when one mesh left it and another
    // entered; each occurrence is passed on.
    for (long section : dirty)
      renderer.setSectionDirty(
          net.minecraft.core.SectionPos.x(section),
          net.minecraft.core.SectionPos.y(section),
          net.minecraft.core.SectionPos.z(section));
  }

  /**
   * Equal sizes plus every current mesh found in INDEXED at an equal origin imply the two key sets
   * match, so no reverse check is needed.
   */
  private static boolean sameAsIndexed(Map<BridgeMesh, net.minecraft.core.BlockPos> current) {
    if (current.size() != INDEXED.size()) return false;
    for (var entry : current.entrySet()) {
      var indexed = INDEXED.get(entry.getKey());
      if (indexed == null || !indexed.origin().equals(entry.getValue())) return false;
    }
    return true;
  }

  /** Adds the quads one mesh draws in each section. */
  private static Indexed add(BridgeMesh mesh, net.minecraft.core.BlockPos origin,
      List<Long> dirty) {
    Long2ObjectMap<it.unimi.dsi.fastutil.ints.IntArrayList> split =
        new Long2ObjectOpenHashMap<>();
    // Each quad's section comes from its light position, a packed offset added to origin. Example:
    // origin x 30 plus offset 5 gives block 35, section 2; block -1 gives section -1, since
    // blockToSectionCoord shifts rather than divides.
    for (int q = 0; q < mesh.quadCount(); q++) {
      var rel = mesh.quadLightPos(q);
      long section = net.minecraft.core.SectionPos.asLong(
          net.minecraft.core.SectionPos.blockToSectionCoord(
              origin.getX() + net.minecraft.core.BlockPos.getX(rel)),
          net.minecraft.core.SectionPos.blockToSectionCoord(
              origin.getY() + net.minecraft.core.BlockPos.getY(rel)),
          net.minecraft.core.SectionPos.blockToSectionCoord(
              origin.getZ() + net.minecraft.core.BlockPos.getZ(rel)));
      split.computeIfAbsent(section, s -> new it.unimi.dsi.fastutil.ints.IntArrayList()).add(q);
    }
    // One entry per distinct section the mesh touches, in the split map's iteration order.
    long[] sections = new long[split.size()];
    int i = 0;
    for (var entry : split.long2ObjectEntrySet()) {
      long section = entry.getLongKey();
      sections[i++] = section;
      // New parts start unbaked, so onRenderLevel draws them each frame until a build of that
      // section takes them.
      BY_SECTION.computeIfAbsent(section, s -> new java.util.ArrayList<>()).add(
          new Part(mesh, origin, entry.getValue().toIntArray()));
      dirty.add(section);
    }
    return new Indexed(origin, sections);
  }

  /**
   * Parts are matched by mesh identity. A section left with no parts is dropped from BY_SECTION so
   * hasGeometry reports false and onRenderLevel skips it; every visited section is marked dirty so
   * its baked copy goes away on rebuild.
   */
  private static void remove(BridgeMesh mesh, Indexed indexed, List<Long> dirty) {
    for (long section : indexed.sections()) {
      var parts = BY_SECTION.get(section);
      if (parts == null) continue;
      parts.removeIf(p -> p.mesh == mesh);
      if (parts.isEmpty()) BY_SECTION.remove(section);
      dirty.add(section);
    }
  }

  /**
   * Adds this section's registered parts to its build and marks them baked.
   */
  public static void onAddSectionGeometry(net.neoforged.neoforge.client.event.AddSectionGeometryEvent event) {
    // Builds for another level, or while nothing is indexed, get no extra geometry.
    if (event.getLevel() != indexedLevel || indexedLevel == null) return;
    // The renderer lambda runs later, so it keeps its own immutable copy of the origin.
    var sectionOrigin = event.getSectionOrigin().immutable();
    var key = net.minecraft.core.SectionPos.asLong(sectionOrigin);
    var parts = BY_SECTION.get(key);
    if (parts == null || parts.isEmpty()) return;

    // The build draws the parts present now; later changes to the live list do not alter what this
    // renderer emits.
    var snapshot = java.util.List.copyOf(parts);
    event.addRenderer(context -> {
      var vc = context.getOrCreateChunkBuffer(net.minecraft.client.renderer.RenderType.solid());
      var ms = context.getPoseStack();
      for (var part : snapshot) {
        ms.pushPose();
        // Moves from the section origin to the part's origin. Example: origin (40, 64, 10) in
        // section origin (32, 64, 0) gives a shift of (8, 0, 10).
        ms.translate(part.origin.getX() - sectionOrigin.getX(),
            part.origin.getY() - sectionOrigin.getY(),
            part.origin.getZ() - sectionOrigin.getZ());
        part.mesh.renderQuads(ms.last(), vc, part.quads, context.getRegion(), part.origin);
        ms.popPose();
        // Flagged as each part is emitted; volatile because this runs in the section build while
        // onRenderLevel reads the flag, which then stops drawing the part frame by frame.
        part.baked = true;
      }
    });
  }

  /** Whether this section has registered parts, baked or not. */
  public static boolean hasGeometry(int sectionX, int sectionY, int sectionZ) {
    return BY_SECTION.containsKey(net.minecraft.core.SectionPos.asLong(sectionX, sectionY, sectionZ));
  }

  public static void onRenderLevel(
      net.neoforged.neoforge.client.event.RenderLevelStageEvent event) {
    if (event.getStage()
        != net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
      return;
    }
    if (BY_SECTION.isEmpty()) return;
    var mc = net.minecraft.client.Minecraft.getInstance();
    var level = mc.level;
    if (level == null || level != indexedLevel) return;

    var camera = event.getCamera().getPosition();
    var frustum = event.getFrustum();
    var ms = event.getPoseStack();
    var buffers = mc.renderBuffers().bufferSource();
    // Render distance in chunks plus one, in blocks: a distance of 12 gives 208.
    double maxDistance = (mc.options.getEffectiveRenderDistance() + 1) * 16.0;
    long time = level.getGameTime();
    com.mojang.blaze3d.vertex.VertexConsumer batched = null;

    var sectionEntries = BY_SECTION.long2ObjectEntrySet();
    for (var sectionEntry : sectionEntries) {
      List<Part> parts = sectionEntry.getValue();
      // Fully baked sections already draw their parts; drawing again would paint every quad twice.
      boolean pending = false;
      // A section with any unbaked part is drawn, but only its unbaked parts are emitted below.
      for (var part : parts) pending |= !part.baked;
      if (!pending) continue;
      long section = sectionEntry.getLongKey();
      double originX = net.minecraft.core.SectionPos.sectionToBlockCoord(
          net.minecraft.core.SectionPos.x(section));
      double originY = net.minecraft.core.SectionPos.sectionToBlockCoord(
          net.minecraft.core.SectionPos.y(section));
      double originZ = net.minecraft.core.SectionPos.sectionToBlockCoord(
          net.minecraft.core.SectionPos.z(section));
      // The section's 16-block cube widened by 2 on every side, 20 blocks across, used for both
      // the distance and the frustum test.
      var box = new net.minecraft.world.phys.AABB(
          originX - 2, originY - 2, originZ - 2, originX + 18, originY + 18, originZ + 18);
      // Squared distances are compared, so no square root is taken.
      if (box.distanceToSqr(camera) > maxDistance * maxDistance) continue;
      if (!frustum.isVisible(box)) continue;

      // The solid buffer is only fetched once something will be drawn, and the batch is only ended
      // in that case.
      if (batched == null) batched = buffers.getBuffer(net.minecraft.client.renderer.RenderType.solid());
      for (var part : parts) {
        if (part.baked) continue;
        // These quads skip the section build, so the mesh's lighting is refreshed from the level
        // before drawing.
        part.mesh.updateLight(level, part.origin, time);
        ms.pushPose();
        // At this stage positions are camera-relative, so the part origin is offset by the camera
        // position.
        ms.translate(part.origin.getX() - camera.x, part.origin.getY() - camera.y,
            part.origin.getZ() - camera.z);
        part.mesh.render(ms.last(), batched, part.quads);
        ms.popPose();
      }
    }

    if (batched != null) buffers.endBatch(net.minecraft.client.renderer.RenderType.solid());
  }
}
