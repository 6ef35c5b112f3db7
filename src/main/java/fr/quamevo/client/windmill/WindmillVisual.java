/*
 * Builds and animates the windmill's Flywheel instances: a half-shaft on the output side, a
 * half-shaft pointing up, one full vertical shaft per mast block above the base, and a head and
 * rotor at the top. The constructor builds once. Each frame, beginFrame compares the block
 * entity's height, blades and facing with the values saved at build time: if any differ it deletes
 * and rebuilds every instance, otherwise it only re-poses the head and rotor. update reapplies the
 * kinetic speed to the shafts, and updateLight relights each part from the block it sits in.
 */
package fr.quamevo.client.windmill;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityVisual;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visual.DynamicVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.InstanceTypes;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;

import fr.quamevo.windmill.WindmillBaseBlock;
import fr.quamevo.windmill.WindmillBaseBlockEntity;
import fr.quamevo.windmill.WindmillBlades;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Flywheel visual for the windmill: an output half-shaft, the mast shafts, a head that turns about the mast
 * and a rotor spinning about its hub axis. Each part is relit from its own block position.
 */
public class WindmillVisual extends KineticBlockEntityVisual<WindmillBaseBlockEntity> implements SimpleDynamicVisual {

    /**
     * Index 0 is the upward half-shaft in the base block; index y ≥ 1 is the full shaft at y
     * blocks above the base, which relightAll relies on.
     */
    private final List<RotatingInstance> shafts = new ArrayList<>();
    private RotatingInstance output;
    private TransformedInstance head;
    private RotatingInstance rotor;
    /**
     * The built* fields record what the instances were built for, so beginFrame can tell when a
     * rebuild is needed; build sets them before they are read.
     */
    private int builtHeight = -1;
    private WindmillBlades builtBlades;
    private Direction builtFacing;

    public WindmillVisual(VisualizationContext context, WindmillBaseBlockEntity blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);
        build(partialTick);
    }

    private void build(float partialTick) {
        WindmillBaseBlockEntity be = this.blockEntity;
        BlockPos visual = getVisualPosition();
        Direction facing = facing();
        this.builtFacing = facing;
        this.builtHeight = be.height();
        this.builtBlades = be.blades();

        // Output half-shaft, turned from SOUTH to the block's facing.
        this.output = instancerProvider().instancer(AllInstanceTypes.ROTATING, Models.partial(AllPartialModels.SHAFT_HALF)).createInstance();
        this.output.setup(be).setPosition(visual).rotateToFace(Direction.SOUTH, facing).setChanged();

        RotatingInstance up = instancerProvider().instancer(AllInstanceTypes.ROTATING, Models.partial(AllPartialModels.SHAFT_HALF)).createInstance();
        up.setup(be, Direction.Axis.Y).setPosition(visual).rotateToFace(Direction.SOUTH, Direction.UP).setChanged();
        this.shafts.add(up);

        // A mast of height 3 gets shafts at y = 1 and y = 2, so shafts ends with three entries
        // counting the upward half-shaft, and the head sits at y = 3.
        for (int y = 1; y < this.builtHeight; y++) {
            RotatingInstance shaft = instancerProvider().instancer(AllInstanceTypes.ROTATING, Models.partial(AllPartialModels.SHAFT)).createInstance();
            shaft.rotateToFace(Direction.UP, Direction.Axis.Y).setup(be, Direction.Axis.Y)
                    .setPosition(visual.above(y)).setChanged();
            this.shafts.add(shaft);
        }

        // Head and rotor exist only when the block is a WindmillBaseBlock, since their models need
        // its wood; otherwise both stay null and later code skips them.
        if (this.blockState.getBlock() instanceof WindmillBaseBlock block) {
            this.head = instancerProvider().instancer(InstanceTypes.TRANSFORMED,
                            WindmillModels.head(this.builtBlades, block.wood())).createInstance();
            this.rotor = instancerProvider().instancer(AllInstanceTypes.ROTATING,
                            WindmillModels.rotor(this.builtBlades, block.wood())).createInstance();
        }
        moveHead(partialTick);

        relightAll();
    }

    /**
     * Sets the per frame transforms of the head and rotor from the current head yaw.
     */
    private void moveHead(float partialTick) {
        // Nothing to pose when the block was not a WindmillBaseBlock at build time.
        if (this.head == null || this.rotor == null) {
            return;
        }

        BlockPos visual = getVisualPosition();
        float yaw = WindmillRenderer.headYaw(this.level, this.builtFacing, partialTick);
        // Measured from the base block, so the head sits on top of a mast builtHeight blocks tall.
        float deck = (float) (this.builtHeight + WindmillGeometry.DECK_TOP);

        // Head sits on top of the mast and turns about its centre.
        this.head.setIdentityTransform()
                .translate(visual.getX() + 0.5f, visual.getY() + deck, visual.getZ() + 0.5f)
                .rotateY(yaw)
                .setChanged();

        // Rotor spins about the yawed hub axis, offset out along it by the blades' hub offset.
        Vector3f axis = new Vector3f(0, 0, 1).rotateY(yaw);
        float hub = (float) this.builtBlades.hubOffset;
        this.rotor.setPosition(visual.getX() + axis.x * hub, visual.getY() + deck + (float) WindmillGeometry.AXLE - 0.5f, visual.getZ() + axis.z * hub);
        // The model is yawed to match the head, while the spin itself comes from the rotation axis
        // below.
        this.rotor.rotation.identity().rotateY(yaw);
        // Scales the kinetic speed by six to get the rotor's rotational speed.
        float speed = this.blockEntity.getSpeed() * 6.0f;
        this.rotor.setRotationAxis(axis.x, axis.y, axis.z)
                .setRotationalSpeed(speed)
                .setRotationOffset(0f)
                .setChanged();
    }

    /**
     * Horizontal facing from the block state, NORTH when the state has none.
     */
    private Direction facing() {
        BlockState state = this.blockEntity.getBlockState();
        // Blocks whose state lacks the property fall back to NORTH, so build and beginFrame always
        // have a direction to compare.
        return state.hasProperty(HorizontalKineticBlock.HORIZONTAL_FACING)
                ? state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING) : Direction.NORTH;
    }

    @Override
    public void beginFrame(DynamicVisual.Context context) {
        // Rebuild the whole visual when height, blades or facing changed since the last build.
        if (this.blockEntity.height() != this.builtHeight
                || this.blockEntity.blades() != this.builtBlades
                || facing() != this.builtFacing) {
            // Instance counts and models depend on height and blades, so every instance is
            // recreated rather than adjusted.
            deleteAll();
            build(context.partialTick());
            return;
        }
        moveHead(context.partialTick());
    }

    @Override
    public void update(float partialTick) {
        // Re-running setup picks up the block entity's current speed for each rotating part.
        this.output.setup(this.blockEntity).setChanged();
        for (RotatingInstance shaft : this.shafts) {
            shaft.setup(this.blockEntity, Direction.Axis.Y).setChanged();
        }
        moveHead(partialTick);
    }

    @Override
    public void updateLight(float partialTick) {
        relightAll();
    }

    private void relightAll() {
        // shafts always holds at least the upward half-shaft after build, so index 0 exists. It
        // and the output share the base block's light.
        relight(this.pos, this.output, this.shafts.get(0));
        for (int y = 1; y < this.shafts.size(); y++) {
            relight(this.pos.above(y), this.shafts.get(y));
        }
        if (this.head != null) {
            // The head and rotor take the light of the block directly above the mast's top shaft.
            relight(this.pos.above(this.builtHeight), this.head, this.rotor);
        }
    }

    private void deleteAll() {
        this.output.delete();
        this.shafts.forEach(Instance::delete);
        this.shafts.clear();
        if (this.head != null) {
            this.head.delete();
        }
        if (this.rotor != null) {
            this.rotor.delete();
        }
        this.head = null;
        this.rotor = null;
    }

    @Override
    protected void _delete() {
        deleteAll();
    }

    @Override
    public void collectCrumblingInstances(Consumer<Instance> consumer) {
        // Only the output shaft receives the block-breaking overlay.
        consumer.accept(this.output);
    }
}
