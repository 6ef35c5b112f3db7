package fr.quamevo.furniture;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A low seat with a short backrest.
 */
public class LoungeChairBlock extends FurnitureSeatBlock {

    public LoungeChairBlock(BlockBehaviour.Properties properties) {
        // Seat height 6, a full-width lower box 6 high and a lower backrest box along z 0 to 6.
        super(properties, 6, new double[]{0, 0, 0, 16, 6, 16}, new double[]{0, 6, 0, 16, 12, 6});
    }
}
