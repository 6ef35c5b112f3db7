// Stand-in for Flywheel 1.0 (plain): models for partial models, one cached per part, with no meshes (blank art).
package dev.engine_room.flywheel.lib.model;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Models {
    private static final Map<PartialModel, Model> PARTIAL = new ConcurrentHashMap<>();

    public static Model partial(PartialModel partial) {
        // An object per part: a lambda capturing nothing would be one shared model for every part.
        return PARTIAL.computeIfAbsent(partial, p -> new Model() {
            @Override
            public List<ConfiguredMesh> meshes() {
                return List.of();
            }
        });
    }
}
