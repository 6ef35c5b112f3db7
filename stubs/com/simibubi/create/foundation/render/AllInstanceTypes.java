// Stand-in for Create 6 (plain): Create's Flywheel instance kinds.
package com.simibubi.create.foundation.render;

import com.simibubi.create.content.kinetics.base.RotatingInstance;

import dev.engine_room.flywheel.api.instance.InstanceType;

public class AllInstanceTypes {
    public static final InstanceType<RotatingInstance> ROTATING =
            handle -> new RotatingInstance(AllInstanceTypes.ROTATING, handle);
}
