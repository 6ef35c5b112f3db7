// Stand-in for Ponder (plain): the client-side world a Ponder scene plays in.
package net.createmod.ponder.api.level;

import net.minecraft.world.level.Level;

public class PonderLevel extends Level {
    public PonderLevel() {
        super(Level.OVERWORLD, true);
    }
}
