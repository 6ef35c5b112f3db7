// Stand-in for NeoForge 21.1 (plain): the loader's environment, read from -Dstandin.dist.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** Client (single player) unless -Dstandin.dist=server. */
    public static final Dist dist =
            "server".equals(System.getProperty("standin.dist")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
}
