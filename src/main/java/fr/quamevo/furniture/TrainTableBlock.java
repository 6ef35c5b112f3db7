package fr.quamevo.furniture;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A table for train benches, at the usual height of 16; it joins and takes legs as every
 * TableBlock does.
 */
public class TrainTableBlock extends TableBlock {

    public TrainTableBlock(BlockBehaviour.Properties properties) {
        super(properties, 16);
    }
}
