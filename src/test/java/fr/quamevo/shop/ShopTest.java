/*
 * Checks the shop blocks in CNFShops.ITEMS (indexes 0 to 3): they face the player and have
 * per-layout shapes, a crate carrying a trade becomes a priced shop, stalls in a row join, and a
 * cash register next to a stock ticker pays a shopping list. The inherited place helper takes an
 * item, a position and a yaw and returns the placed state. The shop helper writes a lantern
 * request into a crate item, places it, and sets its price tag by clicking the tag's exact world
 * point. Later tests build on that shop to follow a purchase from the list to the ticker.
 */
package fr.quamevo.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.logistics.redstoneRequester.AutoRequestData;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.tableCloth.ShoppingListItem;

import fr.quamevo.FloorTest;
import fr.quamevo.registry.CNFShops;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInActions;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopTest extends FloorTest {
    /**
     * The shop position shared by the tests.
     */
    private static final BlockPos O = at(0, 0);

    @BeforeEach
    void setUp() {
        reset(-2, 4, -2, 4);
    }

    /**
     * A new single stack of the shop item at that index.
     */
    private static ItemStack item(int shop) {
        return new ItemStack(CNFShops.ITEMS.get(shop).get());
    }

    /**
     * Always clicks the top face, so the position given is the block that receives the use.
     */
    private void click(BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        StandInActions.useOn(pos, Direction.UP);
    }

    /**
     * Turns each box of the block's shape into its six bounds in sixteenths, comma separated, with
     * boxes separated by a space; a box from 1/16 to 15/16 across and half a block tall reads
     * 1,0,1,15,8,15.
     */
    private String px(BlockPos pos) {
        return level.getBlockState(pos).getShape(level, pos).toAabbs().stream().map(b -> Stream.of(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ)
                .map(d -> String.valueOf(Math.round(d * 16))).collect(Collectors.joining(","))).collect(Collectors.joining(" "));
    }

    /** A wooden crate facing east that sells a lantern, its price tag set to 2 andesite alloy by a click on the tag. */
    private ShopBlockEntity shop(BlockPos pos) {
        // The request is written into the item before placement, so the crate is placed already
        // carrying the lantern trade.
        ItemStack stack = item(0);
        AutoRequestData trade = new AutoRequestData();
        trade.encodedRequest.add(new ItemStack(Items.LANTERN));
        trade.writeToItem(stack);
        // Yaw 90 gives the east-facing crate described above.
        place(stack, pos, 90);
        ShopBlockEntity shop = (ShopBlockEntity) level.getBlockEntity(pos);
        // The tag's local offset is expected to sit on the east face (x 15.75/16), 5.25/16 up and
        // centered on z, within 1e-9; the message supplier runs only on failure.
        Vec3 tag = shop.priceTag.getSlotPositioning().getLocalOffset(level, pos, level.getBlockState(pos));
        assertTrue(tag.distanceTo(new Vec3(15.75 / 16, 5.25 / 16, .5)) < 1e-9, tag::toString);
        // Clicking that exact point from the east while holding two andesite alloy sets the tag's
        // filter and its amount of 2.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.ANDESITE_ALLOY.get(), 2));
        StandInActions.useOn(new BlockHitResult(Vec3.atLowerCornerOf(pos).add(tag), Direction.EAST, pos, false));
        return shop;
    }

    @Test
    void shopsFaceThePlayerWithTheirLayoutShape() {
        // Each block faces back toward the player: yaw 0 gives NORTH, 270 gives WEST and 90 gives
        // EAST.
        assertEquals(Direction.NORTH, place(item(0), O, 0).getValue(ShopBlock.FACING));
        assertEquals("1,0,1,15,8,15", px(O));
        assertEquals(Direction.WEST, place(item(1), at(2, 0), 270).getValue(ShopBlock.FACING));
        assertEquals("1,0,1,15,7,15", px(at(2, 0)));
        assertEquals(Direction.EAST, place(item(2), at(0, 2), 90).getValue(ShopBlock.FACING));
        // The third layout has two boxes, one 10 pixels deep and 13 tall and one 7 pixels deep and
        // 7 tall, which overlap by one pixel.
        assertEquals("1,0,0,10,13,16 9,0,0,16,7,16", px(at(0, 2)));
        assertInstanceOf(ShopBlockEntity.class, level.getBlockEntity(at(0, 2)));
    }

    @Test
    void tradeMakesAShopPricedAtItsTagThatFillsTheShoppingList() {
        ShopBlockEntity shop = shop(O);
        assertTrue(shop.isShop());
        assertInstanceOf(ShopPriceTagBehaviour.class, shop.priceTag);
        assertSame(AllItems.ANDESITE_ALLOY.get(), shop.priceTag.getFilter().getItem());
        assertEquals(2, shop.priceTag.getAmount());
        // An empty-hand click on the shop puts a shopping list in the hand with one purchase
        // recorded at the shop.
        click(O, ItemStack.EMPTY);
        assertEquals(Map.of(O, 1), ShoppingListItem.getList(player.getMainHandItem()).purchases());
    }

    @Test
    void stallsInARowJoinWithOpenEnds() {
        // Yaw 180 faces the stalls south; each gets LEFT unless it is the first and RIGHT unless
        // it is the last, so x 1 has both, x 0 only RIGHT and x 2 only LEFT.
        for (int x = 0; x < 3; x++) place(item(2), at(x, 0), 180);
        for (int x = 0; x < 3; x++) {
            BlockState stall = level.getBlockState(at(x, 0));
            assertEquals(List.of(x > 0, x < 2), List.of(stall.getValue(ConnectedShopBlock.LEFT), stall.getValue(ConnectedShopBlock.RIGHT)));
        }
    }

    @Test
    void cashRegisterBesideATickerPaysTheShoppingList() {
        BlockPos register = at(0, 2);
        place(item(3), register, 180);
        ShopBlockEntity shop = shop(O);
        click(O, ItemStack.EMPTY);
        ItemStack list = player.getMainHandItem();
        // Three alloy against a price of 2 lets the payment leave a remainder of 1 that can be
        // checked.
        player.getInventory().add(new ItemStack(AllItems.ANDESITE_ALLOY.get(), 3));
        Item alloy = AllItems.ANDESITE_ALLOY.get();

        // With no ticker beside the register, the click is expected to keep the same list in hand
        // and take no alloy.
        click(register, list);
        assertSame(list, player.getMainHandItem());
        assertEquals(3, player.getInventory().countItem(alloy));

        // With a ticker one block east, the click uses up the list, takes the price (3 - 2 = 1
        // left), records one payment of 2 alloy and sends the shop's request data as the only
        // order.
        place(AllBlocks.STOCK_TICKER.asStack(), register.offset(1, 0, 0), 180);
        click(register, list);
        StockTickerBlockEntity ticker = (StockTickerBlockEntity) level.getBlockEntity(register.offset(1, 0, 0));
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals(1, player.getInventory().countItem(alloy));
        assertEquals(List.of(alloy, 2), List.of(ticker.receivedPayments.get(0).getItem(), ticker.receivedPayments.get(0).getCount()));
        assertEquals(List.of(shop.requestData), ticker.sentOrders);
    }
}
