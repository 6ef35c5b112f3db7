package fr.quamevo.furniture;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A table at the usual height of 16; it joins and takes legs as every TableBlock does.
 */
public class PedestalTableBlock extends TableBlock {

    public PedestalTableBlock(BlockBehaviour.Properties properties) {
        super(properties, 16);
    }
}
