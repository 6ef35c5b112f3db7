// Stand-in for Flywheel 1.0 (plain): a kind of instance, which makes new instances for a handle.
package dev.engine_room.flywheel.api.instance;

@FunctionalInterface
public interface InstanceType<I extends Instance> {
    I create(InstanceHandle handle);
}
