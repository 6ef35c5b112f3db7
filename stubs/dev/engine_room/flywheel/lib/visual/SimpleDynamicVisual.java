// Stand-in for Flywheel 1.0 (plain): a visual with a per-frame step.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visual.DynamicVisual;

public interface SimpleDynamicVisual extends DynamicVisual {
    void beginFrame(DynamicVisual.Context ctx);
}
