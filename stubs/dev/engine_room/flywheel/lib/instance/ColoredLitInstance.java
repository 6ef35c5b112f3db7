// Stand-in for Flywheel 1.0 (plain): an instance with one packed light value.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;

/**
 * Keeps light only; Flywheel's also keeps colour and overlay.
 */
public abstract class ColoredLitInstance extends AbstractInstance implements FlatLit {
    public int light;

    protected ColoredLitInstance(InstanceType<? extends ColoredLitInstance> type, InstanceHandle handle) {
        super(type, handle);
    }

    @Override
    public ColoredLitInstance light(int packedLight) {
        this.light = packedLight;
        return this;
    }
}
