// Stand-in for Flywheel 1.0 (plain): something drawn with instances.
package dev.engine_room.flywheel.api.visual;

public interface Visual {
    void update(float partialTick);

    void delete();
}
