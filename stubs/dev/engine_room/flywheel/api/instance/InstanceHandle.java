// Stand-in for Flywheel 1.0 (plain): the link between an instance and its instancer.
package dev.engine_room.flywheel.api.instance;

public interface InstanceHandle {
    void setChanged();

    void setDeleted();
}
