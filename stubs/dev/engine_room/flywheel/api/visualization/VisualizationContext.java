// Stand-in for Flywheel 1.0 (plain): what a visual makes its instances from; one per visualised level.
package dev.engine_room.flywheel.api.visualization;

import dev.engine_room.flywheel.api.instance.InstancerProvider;

public final class VisualizationContext {
    private final InstancerProvider instancerProvider = new InstancerProvider();

    public InstancerProvider instancerProvider() {
        return instancerProvider;
    }
}
