/*
 * Builds and caches Flywheel models for the windmill head and rotor, one per part, wood name and
 * blade serialized name. Each model wraps a quad mesh from WindmillGeometry as a solid-block
 * model. The whole cache is dropped when BridgeRenderer.generation() differs from the value seen
 * at the last lookup.
 */
package fr.quamevo.client.windmill;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.vertex.VertexList;
import dev.engine_room.flywheel.lib.material.Materials;
import dev.engine_room.flywheel.lib.model.SimpleQuadMesh;
import dev.engine_room.flywheel.lib.model.SingleMeshModel;

import fr.quamevo.client.bridge.BridgeRenderer;
import fr.quamevo.windmill.WindmillBlades;
import fr.quamevo.windmill.WindmillWood;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Cached windmill models per part, wood and blades, cleared whenever the bridge generation
 * changes.
 */
public final class WindmillModels {

    private static final Map<String, Model> MODELS = new ConcurrentHashMap<>();
    /**
     * Starts at Integer.MIN_VALUE, so the first lookup normally finds a mismatch, clears the map
     * and records the current generation.
     */
    private static int generation = Integer.MIN_VALUE;

    private WindmillModels() {
    }

    public static Model head(WindmillBlades blades, WindmillWood wood) {
        return get("head/" + wood.name + "/" + blades.getSerializedName(),
                () -> WindmillGeometry.head(blades, wood, BridgeRenderer.generation())
                        .toVertexList(0, 0, 0));
    }

    public static Model rotor(WindmillBlades blades, WindmillWood wood) {
        return get("rotor/" + wood.name + "/" + blades.getSerializedName(),
                () -> WindmillGeometry.rotor(blades, wood, BridgeRenderer.generation())
                        .toVertexList(0.5f, 0.5f, 0.5f));
    }

    private static Model get(String key, Supplier<VertexList> mesh) {
        if (generation != BridgeRenderer.generation()) {
            MODELS.clear();
            generation = BridgeRenderer.generation();
        }
        // The supplier runs only on a miss, so geometry is built once per key per generation; the
        // mesh is named from the key, e.g. cnf_windmill_rotor/<wood>/<blades>.
        return MODELS.computeIfAbsent(key, k -> new SingleMeshModel(
                new SimpleQuadMesh(mesh.get(), "cnf_windmill_" + k), Materials.SOLID_BLOCK));
    }
}
