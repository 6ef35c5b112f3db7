// Stand-in for NeoForge 21.1 (plain): the loader's handle on a loaded mod.
package net.neoforged.fml;

public class ModContainer {
}
