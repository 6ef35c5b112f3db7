// Stand-in for Create 6 (plain): the Stock Keeper's checkout: a shopping list is paid at a stock ticker.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.redstoneRequester.AutoRequestData;
import com.simibubi.create.content.logistics.tableCloth.ShoppingListItem;
import com.simibubi.create.content.logistics.tableCloth.TableClothBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class StockTickerInteractionHandler {

    /**
     * A click on a Stock Keeper working for the stock ticker at targetPos: with a shopping list in
     * hand, the prices of its purchases are taken from the player into the ticker, and each shop's
     * order is sent out. False when no ticker is at targetPos.
     */
    public static boolean interactWithLogisticsManagerAt(Player player, Level level, BlockPos targetPos) {
        if (!(level.getBlockEntity(targetPos) instanceof StockTickerBlockEntity ticker))
            return false;
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (level.isClientSide || !held.is(AllItems.SHOPPING_LIST.get()))
            return true;

        List<ItemStack> prices = new ArrayList<>();
        List<AutoRequestData> orders = new ArrayList<>();
        for (Map.Entry<BlockPos, Integer> purchase : ShoppingListItem.getList(held).purchases().entrySet()) {
            if (!(level.getBlockEntity(purchase.getKey()) instanceof TableClothBlockEntity shop) || !shop.isShop())
                continue;
            ItemStack price = shop.priceTag.getFilter();
            if (!price.isEmpty())
                addPrice(prices, price.copyWithCount(shop.priceTag.getAmount() * purchase.getValue()));
            for (int i = 0; i < purchase.getValue(); i++)
                orders.add(shop.requestData);
        }
        Inventory inventory = player.getInventory();
        if (!player.isCreative()) {
            for (ItemStack price : prices)
                if (count(inventory, price) < price.getCount())
                    return true;
            for (ItemStack price : prices)
                take(inventory, price);
        }
        ticker.receivedPayments.addAll(prices);
        ticker.sentOrders.addAll(orders);
        ticker.notifyUpdate();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        AllSoundEvents.CONFIRM.playOnServer(level, ticker.getBlockPos());
        return true;
    }

    /** Prices in the same item add up, so the player must hold their sum. */
    private static void addPrice(List<ItemStack> prices, ItemStack price) {
        for (ItemStack other : prices)
            if (ItemStack.isSameItemSameComponents(other, price)) {
                other.grow(price.getCount());
                return;
            }
        prices.add(price);
    }

    private static int count(Inventory inventory, ItemStack wanted) {
        int count = 0;
        for (ItemStack stack : inventory.items)
            if (ItemStack.isSameItemSameComponents(stack, wanted))
                count += stack.getCount();
        return count;
    }

    private static void take(Inventory inventory, ItemStack wanted) {
        int left = wanted.getCount();
        for (ItemStack stack : inventory.items) {
            if (left > 0 && ItemStack.isSameItemSameComponents(stack, wanted)) {
                int n = Math.min(left, stack.getCount());
                stack.shrink(n);
                left -= n;
            }
        }
    }
}
