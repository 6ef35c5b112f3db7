// Stand-in for Flywheel 1.0 (plain): a visual told when light around it changes.
package dev.engine_room.flywheel.api.visual;

public interface LightUpdatedVisual extends Visual {
    void updateLight(float partialTick);
}
