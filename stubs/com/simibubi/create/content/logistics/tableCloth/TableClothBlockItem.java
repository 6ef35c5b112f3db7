// Stand-in for Create 6 (plain): a table cloth's item; the order it was programmed with goes to the placed block.
package com.simibubi.create.content.logistics.tableCloth;

import com.simibubi.create.content.logistics.redstoneRequester.AutoRequestData;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class TableClothBlockItem extends BlockItem {

    public TableClothBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        ItemStack stack = context.getItemInHand().copy();
        InteractionResult result = super.place(context);
        if (result.consumesAction()
                && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof TableClothBlockEntity be) {
            be.requestData = AutoRequestData.readFromItem(stack);
            be.notifyUpdate();
        }
        return result;
    }
}
