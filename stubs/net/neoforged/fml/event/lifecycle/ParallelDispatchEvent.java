// Stand-in for NeoForge 21.1 (plain): a setup event whose enqueued work runs after its listeners.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final CompletableFuture<Void> done = new CompletableFuture<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        return done;
    }

    /** The loader runs the enqueued work on its own thread once every listener has run. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        done.complete(null);
    }
}
