// Stand-in for Create 6 (plain): ComputerCraft support; without ComputerCraft a block entity gets an idle link.
package com.simibubi.create.compat.computercraft;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

public class ComputerCraftProxy {

    public static AbstractComputerBehaviour behaviour(SmartBlockEntity be) {
        return new AbstractComputerBehaviour(be);
    }
}
