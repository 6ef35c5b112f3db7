// Stand-in for Create 6 (plain): the wrench, handing the click to the block it is used on.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {

    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // Blocks that are not IWrenchable just pass here; Create's wrench can also pick some of
        // them up when sneaking.
        if (player == null || !player.mayBuild() || !(state.getBlock() instanceof IWrenchable actor))
            return super.useOn(context);
        return player.isShiftKeyDown() ? actor.onSneakWrenched(state, context) : actor.onWrenched(state, context);
    }
}
