package fr.quamevo.furniture;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A seat defined only by its seat height and shape boxes.
 */
public class SimpleSeatBlock extends FurnitureSeatBlock {

    /**
     * Adds no state of its own; the seat height and boxes go straight to FurnitureSeatBlock.
     */
    public SimpleSeatBlock(BlockBehaviour.Properties properties, int seatHeight, double[]... shapeBoxes) {
        super(properties, seatHeight, shapeBoxes);
    }
}
