package fr.quamevo.windmill;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Generates rotation for a windmill tower and stores the adjustable tower parameters. */
public class WindmillBaseBlockEntity extends GeneratingKineticBlockEntity {
    /** Rotation speed, in Create's absolute RPM, at which the blades generate their stress capacity. */
    public static final float RPM = 16;

    /** Generated stress per block of total tower height, taken at {@link #RPM}. */
    public static final float SU_PER_BLOCK = 128;

    /** Every base currently loaded on the client, used by the tower renderer. */
    public static final Set<WindmillBaseBlockEntity> CLIENT_LOADED = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * These defaults stay when a saved tag has no value.
     */
    private int height = Windmill.DEFAULT_HEIGHT;
    private WindmillBlades blades = WindmillBlades.CANVAS;

    /** Cached tower geometry, invalidated whenever {@link #height} changes. */
    public Object towerCache;

    /** Cached blade geometry, invalidated whenever {@link #blades} changes. */
    public Object headCache;

    public WindmillBaseBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public int height() {
        return height;
    }

    public WindmillBlades blades() {
        return blades;
    }

    /** Stores the new height, drops the geometry caches and the render box, and synchronizes. */
    void setHeight(int height) {
        this.height = height;
        invalidateRenderBoundingBox();
        changed(true);
    }

    /** The new blades never change the height, so the stress capacity is unchanged. */
    void setBlades(WindmillBlades blades) {
        this.blades = blades;
        changed(false);
    }

    private void changed(boolean capacityChanged) {
        towerCache = null;
        headCache = null;
        setChanged();
        sendData();
        // Only the server announces capacity, and only when attached to a network; blade changes
        // pass false.
        if (capacityChanged && level != null && !level.isClientSide && hasNetwork()) {
            notifyStressCapacityChange(calculateAddedStressCapacity());
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        // Starts generating when nothing else drives the network, or when this base would spin
        // faster than the current speed.
        if (!hasSource() || getGeneratedSpeed() > getTheoreticalSpeed()) {
            updateGeneratedRotation();
        }
    }

    @Override
    public float getGeneratedSpeed() {
        return RPM;
    }

    @Override
    public float calculateAddedStressCapacity() {
        // Capacity is per RPM, so the network sees SU_PER_BLOCK per block at RPM: the default
        // height 6 gives 128 * 6 / 16 = 48, which is 768 SU at 16 RPM.
        float capacity = SU_PER_BLOCK * height / RPM;
        lastCapacityProvided = capacity;
        return capacity;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("Height", height);
        tag.putString("Blades", blades.getSerializedName());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing height falls back to the default; unknown blades fall back to canvas.
        int newHeight = tag.contains("Height") ? tag.getInt("Height") : Windmill.DEFAULT_HEIGHT;
        WindmillBlades newBlades = WindmillBlades.byName(tag.getString("Blades"));
        // Only the caches whose input changed are dropped, so a sync packet with equal values
        // keeps the built geometry. The render box follows the height.
        if (newHeight != height) {
            towerCache = null;
            invalidateRenderBoundingBox();
        }
        if (newBlades != blades) {
            headCache = null;
        }
        height = newHeight;
        blades = newBlades;
    }

    @Override
    protected AABB createRenderBoundingBox() {
        // The box reaches DEFAULT_HEIGHT blocks sideways and height + DEFAULT_HEIGHT upward to
        // cover the blades. At height 6 it is 13 blocks on every axis.
        return new AABB(worldPosition).inflate(Windmill.DEFAULT_HEIGHT, 0, Windmill.DEFAULT_HEIGHT).expandTowards(0, height + Windmill.DEFAULT_HEIGHT, 0);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && level.isClientSide) {
            // Only client instances are tracked. Both invalidate and chunk unload remove them, so
            // the renderer never keeps a gone base.
            CLIENT_LOADED.add(this);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        CLIENT_LOADED.remove(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        CLIENT_LOADED.remove(this);
    }
}
