package fr.quamevo.client.strut;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.quamevo.strut.StrutBlockEntity;
import fr.quamevo.strut.Struts;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws strut beams inside Ponder scenes; outside of them this renderer draws
 * nothing.
 */
public class StrutPonderRenderer implements BlockEntityRenderer<StrutBlockEntity> {
  public StrutPonderRenderer(BlockEntityRendererProvider.Context context) {
  }

  @Override
  public void render(StrutBlockEntity be, float partialTicks, PoseStack ms,
      MultiBufferSource buffers, int light, int overlay) {
    var level = be.getLevel();
    // In the client world, BridgeSections bakes strut beams into chunk sections. Only Ponder
    // levels draw them here.
    if (!(level instanceof net.createmod.ponder.api.level.PonderLevel)) return;
    var solid = buffers.getBuffer(net.minecraft.client.renderer.RenderType.solid());
    be.links().forEach((other, facing) -> {
      if (!be.drawsBeamTo(other)) return;
      var mesh = StrutMeshes.meshFor(be, other, facing);
      if (mesh == null || mesh.isEmpty()) return;
      // Light is refreshed every frame before drawing.
      mesh.updateLight(level, be.getBlockPos(), level.getGameTime());
      mesh.render(ms.last(), solid);
    });
  }

  @Override
  public boolean shouldRenderOffScreen(StrutBlockEntity be) {
    // Beams can reach well beyond the strut's own block.
    return be.getLevel() instanceof net.createmod.ponder.api.level.PonderLevel;
  }

  @Override
  public net.minecraft.world.phys.AABB getRenderBoundingBox(StrutBlockEntity be) {
    // Reaches the longest beam past the strut on every side.
    return new net.minecraft.world.phys.AABB(be.getBlockPos()).inflate(Struts.MAX_LENGTH);
  }
}
