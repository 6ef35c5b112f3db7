// Stand-in for Create 6 (plain): base of the blocks that take part in rotation.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;

public abstract class KineticBlock extends Block implements IRotate {

    public KineticBlock(Properties properties) {
        super(properties);
    }
}
