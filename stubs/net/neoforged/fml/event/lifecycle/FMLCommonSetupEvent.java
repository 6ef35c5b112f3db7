// Stand-in for NeoForge 21.1 (plain): common setup, fired after registration.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
