// Stand-in for Flywheel 1.0 (plain): base of the instance kinds, bound to its handle.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;

public abstract class AbstractInstance implements Instance {
    protected final InstanceType<?> type;
    protected final InstanceHandle handle;

    protected AbstractInstance(InstanceType<?> type, InstanceHandle handle) {
        this.type = type;
        this.handle = handle;
    }

    @Override
    public void setChanged() {
        handle.setChanged();
    }

    @Override
    public void delete() {
        handle.setDeleted();
    }
}
