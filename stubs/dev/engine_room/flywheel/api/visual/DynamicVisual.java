// Stand-in for Flywheel 1.0 (plain): a visual updated every frame.
package dev.engine_room.flywheel.api.visual;

public interface DynamicVisual extends Visual {
    @FunctionalInterface
    interface Context {
        float partialTick();
    }
}
