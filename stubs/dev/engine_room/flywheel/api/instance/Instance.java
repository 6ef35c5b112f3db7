// Stand-in for Flywheel 1.0 (plain): one instance of a model, kept by its instancer.
package dev.engine_room.flywheel.api.instance;

public interface Instance {
    void setChanged();

    void delete();
}
