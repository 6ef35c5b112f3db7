/*
 * Each client tick while the main hand holds a strut item, outlines the pending first anchor, the
 * anchor under the crosshair and the beam line between them. The shape comes from the item when
 * both anchors exist and falls back to SQUARE_4 otherwise. The target plate and beam use BAD when
 * the item reports a problem with the link, OK otherwise; the pending anchor always uses FIRST.
 */
package fr.quamevo.client.strut;

import fr.quamevo.strut.Struts;

import net.createmod.catnip.outliner.Outliner;

/** Shows where the held strut will attach, and whether the link can be placed. */
public final class StrutPlacementPreview {
  private static final int OK = 0x68c586;
  private static final int BAD = 0xea5c2b;
  private static final int FIRST = 0xffffff;

  /**
   * Outliner keys: passing the same key every tick updates one outline instead of adding another.
   */
  private static final String TARGET = "cnf_strut_target";
  private static final String FROM = "cnf_strut_from";
  private static final String BEAM = "cnf_strut_beam";

  private StrutPlacementPreview() {
  }

  public static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
    var mc = net.minecraft.client.Minecraft.getInstance();
    var player = mc.player;
    if (player == null || mc.level == null) return;
    var stack = player.getMainHandItem();
    if (!(stack.getItem() instanceof fr.quamevo.strut.StrutItem item)) return;

    var from = fr.quamevo.strut.StrutItem.pending(stack, mc.level);
    Struts.Anchor target = null;
    if (mc.hitResult instanceof net.minecraft.world.phys.BlockHitResult hit
        && hit.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
      target = Struts.target(mc.level, hit.getBlockPos(), hit.getDirection());
    }

    var shape = from != null && target != null
        ? fr.quamevo.strut.StrutItem.shapeFor(mc.level, from, target)
        : fr.quamevo.strut.StrutShape.SQUARE_4;

    if (from != null) {
      Outliner.getInstance().showAABB(FROM, plate(from, shape))
          .colored(FIRST).lineWidth(1 / 32f);
    }
    // With no targeted anchor only the pending plate is shown.
    if (target == null) return;

    // Red where the item reports a problem with the link.
    int color = OK;
    if (from != null) {
      color = item.problem(mc.level, from, target) == null ? OK : BAD;
      var a = Struts.beamEnd(from.pos(), from.facing());
      var b = Struts.beamEnd(target.pos(), target.facing());
      // The beam line is as wide as the shape's size, converted from sixteenths to blocks.
      Outliner.getInstance().showLine(BEAM, a, b).colored(color).lineWidth(shape.size / 16f);
    }
    Outliner.getInstance().showAABB(TARGET, plate(target, shape)).colored(color).lineWidth(1 / 32f);
  }

  private static net.minecraft.world.phys.AABB plate(Struts.Anchor anchor,
      fr.quamevo.strut.StrutShape shape) {
    // The plate comes in sixteenth-of-a-block units; it is scaled to blocks and then moved onto
    // the anchor's block.
    var p = Struts.plate(anchor.facing(), shape);
    return new net.minecraft.world.phys.AABB(
        p.minX / 16, p.minY / 16, p.minZ / 16, p.maxX / 16, p.maxY / 16, p.maxZ / 16)
        .move(anchor.pos());
  }
}
