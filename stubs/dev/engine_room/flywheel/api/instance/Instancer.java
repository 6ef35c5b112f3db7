// Stand-in for Flywheel 1.0 (plain): records the live instances of one type and model.
package dev.engine_room.flywheel.api.instance;

import dev.engine_room.flywheel.api.model.Model;

import java.util.ArrayList;
import java.util.List;

public final class Instancer<I extends Instance> {
    private final InstanceType<I> type;
    private final Model model;
    /** Created and not yet deleted, in creation order. */
    private final List<I> instances = new ArrayList<>();

    Instancer(InstanceType<I> type, Model model) {
        this.type = type;
        this.model = model;
    }

    public I createInstance() {
        Handle handle = new Handle();
        I instance = type.create(handle);
        handle.instance = instance;
        instances.add(instance);
        return instance;
    }

    public Model model() {
        return model;
    }

    public List<I> instances() {
        return instances;
    }

    private final class Handle implements InstanceHandle {
        private I instance;

        /**
         * Does nothing here; Flywheel's handle marks the instance so its changed data is uploaded
         * again.
         */
        @Override
        public void setChanged() {
        }

        @Override
        public void setDeleted() {
            instances.remove(instance);
        }
    }
}
