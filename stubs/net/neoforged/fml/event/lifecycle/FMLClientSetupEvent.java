// Stand-in for NeoForge 21.1 (plain): client setup, fired after common setup on the client.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
