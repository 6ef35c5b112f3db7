package fr.quamevo.client.windmill;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import fr.quamevo.QuameVo;
import fr.quamevo.client.bridge.BridgeMesh;
import fr.quamevo.client.bridge.BridgeRenderer;
import fr.quamevo.windmill.WindmillBaseBlock;
import fr.quamevo.windmill.WindmillBaseBlockEntity;
import fr.quamevo.windmill.WindmillBlades;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the windmill base: the output half shaft, the vertical shaft up to the tower height,
 * the timber tower in Ponder scenes, and the head with its rotor, which turns at the kinetic
 * angle while the head sways slowly around the direction opposite the output.
 */
public class WindmillRenderer implements BlockEntityRenderer<WindmillBaseBlockEntity> {

    public WindmillRenderer(BlockEntityRendererProvider.Context context) {
    }

    private record HeadCache(int generation, WindmillBlades blades, BridgeMesh head, BridgeMesh rotor) {
    }

    @Override
    public void render(WindmillBaseBlockEntity be, float partialTicks, PoseStack ps, MultiBufferSource buffers,
                       int light, int overlay) {
        Level level = be.getLevel();
        BlockState state = be.getBlockState();
        // With no level, or when the state is no longer a windmill base, nothing is drawn.
        if (level == null || !(state.getBlock() instanceof WindmillBaseBlock base)) {
            return;
        }
        BlockPos pos = be.getBlockPos();
        VertexConsumer vc = buffers.getBuffer(RenderType.solid());
        Direction output = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);

        // Output half shaft and the upward half shaft of the base block.
        SuperByteBuffer half = CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state, output);
        KineticBlockEntityRenderer.standardKineticRotationTransform(half, be, light).renderInto(ps, vc);
        // This one Y angle drives the up half shaft, every vertical shaft block and the rotor
        // spin, so they all turn in step.
        float angle = KineticBlockEntityRenderer.getAngleForBe(be, pos, Direction.Axis.Y);
        SuperByteBuffer up = CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state, Direction.UP);
        KineticBlockEntityRenderer.kineticRotationTransform(up, be, Direction.Axis.Y, angle, light).renderInto(ps, vc);

        // Vertical shaft, lit per block it passes.
        BlockState shaft = KineticBlockEntityRenderer.shaft(Direction.Axis.Y);
        // Shaft blocks fill 1..height-1 above the base; the base's own part is the up half shaft.
        // A height of 1 or less draws none.
        for (int h = 1; h < be.height(); h++) {
            ps.pushPose();
            ps.translate(0, h, 0);
            SuperByteBuffer sbb = CachedBuffers.block(KineticBlockEntityRenderer.KINETIC_BLOCK, shaft);
            KineticBlockEntityRenderer.kineticRotationTransform(sbb, be, Direction.Axis.Y, angle,
                    LevelRenderer.getLightColor(level, pos.above(h))).renderInto(ps, vc);
            ps.popPose();
        }

        // The timber tower is drawn here only in Ponder scenes, cached per height.
        if (level instanceof PonderLevel) {
            BridgeMesh tower = WindmillTowers.meshFor(be);
            if (tower != null && !tower.isEmpty()) {
                tower.updateLight(level, pos, level.getGameTime());
                // The tower mesh is in block-local coordinates with the base at the origin, so no
                // extra transform is needed.
                tower.render(ps.last(), vc);
            }
        }

        // Head and rotor, lit with the light at the top of the tower.
        HeadCache cache = headCache(be, base);
        // If the build fails, the shafts are already drawn and only the head and rotor are
        // skipped.
        if (cache == null) {
            return;
        }
        int headLight = LevelRenderer.getLightColor(level, pos.above(be.height()));
        ps.pushPose();
        // This moves to the block centre on top of the deck, where the head's post starts.
        ps.translate(0.5, be.height() + WindmillGeometry.DECK_TOP, 0.5);
        // The yaw is applied before the head is drawn, so the rotor inherits it.
        ps.mulPose(Axis.YP.rotation(headYaw(level, output, partialTicks)));
        cache.head.renderLit(ps.last(), vc, headLight);
        // After the yaw, z points out of the head toward the rotor. hubOffset is where the
        // journal, ending 0.05 short of it, meets the rotor hub.
        ps.translate(0, WindmillGeometry.AXLE, be.blades().hubOffset);
        // The rotor spins about its local z by the same angle as the vertical shaft.
        ps.mulPose(Axis.ZP.rotation(angle));
        cache.rotor.renderLit(ps.last(), vc, headLight);
        ps.popPose();
    }

    @Nullable
    private static HeadCache headCache(WindmillBaseBlockEntity be, WindmillBaseBlock base) {
        int generation = BridgeRenderer.generation();
        // The cache is reused only while both the generation and the blade kind match.
        if (be.headCache instanceof HeadCache cache && cache.generation == generation
                && cache.blades == be.blades()) {
            return cache;
        }
        try {
            HeadCache fresh = new HeadCache(generation, be.blades(),
                    WindmillGeometry.head(be.blades(), base.wood(), generation),
                    WindmillGeometry.rotor(be.blades(), base.wood(), generation));
            be.headCache = fresh;
            return fresh;
        } catch (RuntimeException e) {
            QuameVo.LOGGER.error("Could not build windmill head at {}", be.getBlockPos(), e);
            return null;
        }
    }

    /**
     * Where the head points: away from the output direction, plus a slow time-based sway.
     */
    static float headYaw(Level level, Direction output, float partialTicks) {
        // t is in seconds of game time. The two sines have periods of about 609 s and 232 s, so
        // the sway stays within ±0.6 rad.
        double t = (level.getGameTime() + partialTicks) / 20.0, sway = Math.sin(t / 97) * 0.45
                + Math.sin(t / 37 + 1.3) * 0.15;
        // Output north (stepZ -1) gives atan2(0, 1) = 0, and output east gives -π/2.
        return (float) (Math.atan2(-output.getStepX(), -output.getStepZ()) + sway);
    }

    @Override
    public boolean shouldRenderOffScreen(WindmillBaseBlockEntity be) {
        // The tower and rotor reach far outside the base block, so it is drawn even when that
        // block is off-screen.
        return true;
    }

    /** Tall rig: well past the block entity renderer default of 64. */
    @Override
    public int getViewDistance() {
        return 128;
    }
}
