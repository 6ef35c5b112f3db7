// Stand-in for Create 6 (plain): a block entity's link to ComputerCraft computers (none here).
package com.simibubi.create.compat.computercraft;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

public class AbstractComputerBehaviour extends BlockEntityBehaviour {

    public AbstractComputerBehaviour(SmartBlockEntity be) {
        super(be);
    }
}
