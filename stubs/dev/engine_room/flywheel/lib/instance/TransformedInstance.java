// Stand-in for Flywheel 1.0 (plain): an instance placed by a JOML matrix, readable by tests.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;

import org.joml.Matrix4f;

public class TransformedInstance extends ColoredLitInstance {
    public final Matrix4f pose = new Matrix4f();

    public TransformedInstance(InstanceType<? extends TransformedInstance> type, InstanceHandle handle) {
        super(type, handle);
    }

    public TransformedInstance setIdentityTransform() {
        pose.identity();
        return this;
    }

    public TransformedInstance translate(float x, float y, float z) {
        pose.translate(x, y, z);
        return this;
    }

    public TransformedInstance rotateY(float radians) {
        pose.rotateY(radians);
        return this;
    }
}
