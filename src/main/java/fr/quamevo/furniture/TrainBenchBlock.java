package fr.quamevo.furniture;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A train bench: a sofa in all but look, so benches side by side join and make corners the same
 * way.
 */
public class TrainBenchBlock extends SofaBlock {

    public TrainBenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
