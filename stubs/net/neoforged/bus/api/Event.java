// Stand-in for NeoForge 21.1 (plain): base class of every bus event.
package net.neoforged.bus.api;

public abstract class Event {
    /** Read and written through ICancellableEvent. */
    boolean canceled;
}
