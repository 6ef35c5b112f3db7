// Stand-in for Catnip (plain): names the caches of block buffers.
package net.createmod.catnip.render;

public class SuperByteBufferCache {
    public static class Compartment<T> {
    }
}
