// Stand-in for Flywheel 1.0 (plain): the instance kinds Flywheel offers.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.InstanceType;

public final class InstanceTypes {
    public static final InstanceType<TransformedInstance> TRANSFORMED =
            handle -> new TransformedInstance(InstanceTypes.TRANSFORMED, handle);
}
