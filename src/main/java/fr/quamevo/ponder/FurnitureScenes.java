/*
 * Builds three Ponder scenes for the seats, the tables and the shops, each opened by start(),
 * which sets the title, a 7-wide base plate and the shown section before any block goes in. Blocks
 * are then written into the scene's level inside lambdas handed to CNFPonder.run, through put()
 * and the small state helpers, while overlay controls and texts play between scene.idle pauses.
 * Where blocks take their look from their neighbours, join() runs after all of them are placed in
 * the same lambda. Each scene ends with markAsFinished.
 */
package fr.quamevo.ponder;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;

import fr.quamevo.furniture.FurnitureSeatBlock;
import fr.quamevo.furniture.TableBlock;
import fr.quamevo.registry.CNFFurniture;
import fr.quamevo.registry.CNFShops;
import fr.quamevo.shop.CashRegisterBlock;
import fr.quamevo.shop.ShopBlock;

import java.util.List;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder scenes for the seats, the tables and the shops.
 */
public final class FurnitureScenes {

    /**
     * Facing given to every seat, crate, stall, ticker and register built here; the corner sofa
     * and the high stool beside the bar table override it with EAST.
     */
    private static final Direction FRONT = Direction.SOUTH;

    private FurnitureScenes() {
    }

    /**
     * Three seats stand in a row at z = 3, at x = 1, 3 and 5, all white and facing FRONT through
     * seat(). Two of them are then dyed, and sofas with a corner follow at z = 1 and 2.
     */
    public static void seats(SceneBuilder scene, SceneBuildingUtil util) {
        start(scene, util, "seats", "Seats");
        BlockPos chair = new BlockPos(1, 1, 3);
        BlockPos armchair = new BlockPos(3, 1, 3);
        BlockPos stool = new BlockPos(5, 1, 3);
        CNFPonder.run(scene, level -> {
            put(level, chair, seat(CNFFurniture.CHAIR.get(), DyeColor.WHITE));
            put(level, armchair, seat(CNFFurniture.ARMCHAIR.get(), DyeColor.WHITE));
            put(level, stool, seat(CNFFurniture.HIGH_STOOL.get(), DyeColor.WHITE));
        });
        scene.idle(15);
        // The marker and the text both point at the top of the armchair. The text lasts 80 ticks
        // and the idle of 90 lets it end before the dye step.
        scene.overlay().showControls(util.vector().topOf(armchair), Pointing.DOWN, 40)
                .rightClick();
        scene.overlay().showText(80)
                .pointAt(util.vector().topOf(armchair))
                .placeNearTarget()
                .attachKeyFrame()
                .text("Right-click a seat to sit down, like on Create's seats; leashed mobs sit too, and they work on trains");
        scene.idle(90);
        // The dye marker lasts 30 ticks and the colour changes 10 ticks into it, so the click is
        // seen before the cushion turns red.
        scene.overlay().showControls(util.vector().topOf(chair), Pointing.DOWN, 30).rightClick()
                .withItem(new ItemStack(Items.RED_DYE));
        scene.idle(10);
        CNFPonder.run(scene, level -> recolour(level, chair, DyeColor.RED));
        scene.idle(15);
        scene.overlay().showControls(util.vector().topOf(stool), Pointing.DOWN, 30).rightClick()
                .withItem(new ItemStack(Items.BLUE_DYE));
        scene.idle(10);
        CNFPonder.run(scene, level -> recolour(level, stool, DyeColor.BLUE));
        // No pause separates the blue dye from this text, which covers both recolourings.
        scene.overlay().showText(70)
                .pointAt(util.vector().topOf(chair))
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .text("A dye changes the colour of the cushion");
        scene.idle(80);

        // Second part: sofas side by side that join, and a corner.
        List<BlockPos> sofas = List.of(new BlockPos(1, 1, 1), new BlockPos(2, 1, 1),
                new BlockPos(3, 1, 1));
        // Four south-facing sofas run along z = 1 from x = 0 to 3, and a fifth at (0, 1, 2) faces
        // east just south of the x = 0 sofa, so that pair makes the corner. The join covers the
        // whole y = 1 layer, so the chairs are re-evaluated too.
        CNFPonder.run(scene, level -> {
            for (BlockPos p : sofas)
                put(level, p, seat(CNFFurniture.SOFA.get(), DyeColor.LIGHT_GRAY));
            // one more sofa, plus one turned east, makes a corner
            put(level, new BlockPos(0, 1, 1), seat(CNFFurniture.SOFA.get(), DyeColor.LIGHT_GRAY));
            put(level, new BlockPos(0, 1, 2), seat(CNFFurniture.SOFA.get(), DyeColor.LIGHT_GRAY)
                    .setValue(FurnitureSeatBlock.FACING, Direction.EAST));
            // re-evaluate the shapes so the joins and the corner show up
            join(level, util.select().fromTo(0, 1, 0, 6, 1, 4));
        });
        // The text points at the middle sofa (2, 1, 1) and comes right after the placement, with
        // no pause.
        scene.overlay().showText(90)
                .pointAt(util.vector().topOf(2, 1, 1))
                .placeNearTarget()
                .colored(PonderPalette.BLUE)
                .attachKeyFrame()
                .text("Sofas side by side join into one, with armrests at the free ends, and make corners like stairs. Train benches join the same way");
        scene.idle(100);
        scene.markAsFinished();
    }

    /**
     * Takes the block's default state with FRONT facing and the given cushion colour. The block
     * must have both FACING and COLOR, because setValue throws for a property the state lacks.
     */
    private static BlockState seat(Block block, DyeColor color) {
        return block.defaultBlockState().setValue(FurnitureSeatBlock.FACING, FRONT)
                .setValue(FurnitureSeatBlock.COLOR, color);
    }

    /**
     * Only the colour changes, so facing and any joined shape stay. A position without a COLOR
     * property, such as air, is left as it is.
     */
    private static void recolour(Level level, BlockPos pos, DyeColor color) {
        BlockState state = level.getBlockState(pos);
        if (state.hasProperty(FurnitureSeatBlock.COLOR))
            level.setBlock(pos, state.setValue(FurnitureSeatBlock.COLOR, color), Block.UPDATE_ALL);
    }

    /** Tables: a 2x2 of one wood that joins, the legs, then the other kinds. */
    public static void tables(SceneBuilder scene, SceneBuildingUtil util) {
        // The shown section comes from start(), so every table placed below must stay on y = 1
        // within x 0 to 6 and z 0 to 4.
        start(scene, util, "tables", "Tables");
        // table("oak", "table") resolves create_new_furnitures:oak_table, and the same Block
        // serves all four tiles.
        Block table = table("oak", "table");
        // a 2x2 of tables to show the join
        List<BlockPos> top = List.of(new BlockPos(1, 1, 1), new BlockPos(2, 1, 1),
                new BlockPos(1, 1, 2), new BlockPos(2, 1, 2));
        // The four tiles fill x 1 to 2 and z 1 to 2. The join pass must follow their placement,
        // because each tile's shape depends on the tiles beside it.
        CNFPonder.run(scene, level -> {
            for (BlockPos p : top)
                put(level, p, table.defaultBlockState());
            join(level, util.select().fromTo(0, 1, 0, 6, 1, 4));
        });
        scene.idle(15);
        scene.overlay().showText(80)
                .pointAt(util.vector().topOf(2, 1, 2))
                .placeNearTarget()
                .attachKeyFrame()
                .text("Tables side by side join into one big table: legs only at the outer corners, a seamless top");
        scene.idle(90);
        // Every leg change is pointed at the top of (1, 1, 2), though legs() sets the legs of all
        // four tiles.
        Vec3 corner = util.vector().topOf(1, 1, 2);
        // Each call takes 33 ticks (marker, 8 ticks, change, 25 ticks). The three calls go
        // andesite, then iron, then back to wooden legs with the axe.
        legs(scene, corner, top, new ItemStack(AllItems.ANDESITE_ALLOY.get()), TableBlock.Legs.ANDESITE);
        legs(scene, corner, top, new ItemStack(AllItems.IRON_SHEET.get()), TableBlock.Legs.IRON);
        legs(scene, corner, top, new ItemStack(Items.IRON_AXE), TableBlock.Legs.WOOD);
        scene.overlay().showText(90)
                .pointAt(corner)
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .text("Andesite alloy or an iron sheet: Create's andesite or industrial iron legs; an axe brings the wooden legs back");
        scene.idle(100);

        // the other kinds
        CNFPonder.run(scene, level -> {
            // Three lone tables of other woods and kinds, with no join pass after them. The high
            // stool at (4, 1, 3) faces east, toward x = 5 where the bar table stands.
            put(level, new BlockPos(4, 1, 1), table("spruce", "coffee_table").defaultBlockState());
            put(level, new BlockPos(5, 1, 3), table("dark_oak", "bar_table").defaultBlockState());
            put(level, new BlockPos(4, 1, 3), CNFFurniture.HIGH_STOOL.get().defaultBlockState()
                    .setValue(FurnitureSeatBlock.FACING, Direction.EAST));
            put(level, new BlockPos(2, 1, 4), table("birch", "pedestal_table").defaultBlockState());
        });
        scene.overlay().showText(90)
                .pointAt(util.vector().topOf(5, 1, 3))
                .placeNearTarget()
                .attachKeyFrame()
                .text("Coffee tables, bar tables, pedestal and train tables, in every wood");
        scene.idle(100);
        scene.markAsFinished();
    }

    /**
     * Builds the registry id from the wood and kind joined by an underscore: ("dark_oak",
     * "bar_table") gives create_new_furnitures:dark_oak_bar_table.
     */
    private static Block table(String wood, String kind) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(
                "create_new_furnitures", wood + "_" + kind));
    }

    /**
     * Shows a right-click with the item at the given point, then after 8 ticks sets the given legs
     * on every tile in top. States without a LEGS property are skipped, and the method ends with a
     * 25-tick wait.
     */
    private static void legs(SceneBuilder scene, Vec3 at, List<BlockPos> top,
            ItemStack item, TableBlock.Legs legs) {
        scene.overlay().showControls(at, Pointing.DOWN, 25).rightClick().withItem(item);
        scene.idle(8);
        CNFPonder.run(scene, level -> {
            for (BlockPos p : top) {
                BlockState state = level.getBlockState(p);
                if (state.hasProperty(TableBlock.LEGS))
                    level.setBlock(p, state.setValue(TableBlock.LEGS, legs), Block.UPDATE_ALL);
            }
        });
        scene.idle(25);
    }

    /**
     * Shops: the fixtures sell like Create's table cloth; the stalls make one
     * long stall side by side and the cash register stands in for the Stock Keeper.
     */
    public static void shops(SceneBuilder scene, SceneBuildingUtil util) {
        start(scene, util, "shops", "Shops");
        // Two crates stand at x = 1 and 2 and three stepped stalls at x = 3 to 5, all on z = 3 and
        // facing FRONT. The join lets the adjacent stalls take their joined shape.
        CNFPonder.run(scene, level -> {
            put(level, new BlockPos(1, 1, 3),
                    CNFShops.WOODEN_CRATE.get().defaultBlockState().setValue(ShopBlock.FACING, FRONT));
            put(level, new BlockPos(2, 1, 3),
                    CNFShops.CARDBOARD_CRATE.get().defaultBlockState().setValue(ShopBlock.FACING, FRONT));
            for (int x = 3; x <= 5; x++)
                put(level, new BlockPos(x, 1, 3),
                        CNFShops.STEPPED_STALL.get().defaultBlockState().setValue(ShopBlock.FACING, FRONT));
            join(level, util.select().fromTo(0, 1, 0, 6, 1, 4));
        });
        scene.idle(15);
        scene.overlay().showText(90)
                .pointAt(util.vector().topOf(2, 1, 3))
                .placeNearTarget()
                .attachKeyFrame()
                .text("Crates and stalls sell like Create's table cloth: program them with a Stock Keeper, place them and set the price tag");
        scene.idle(100);
        // This text has no key frame, so it stays within the step opened by the previous text.
        scene.overlay().showText(80)
                .pointAt(util.vector().topOf(4, 1, 3))
                .placeNearTarget()
                .colored(PonderPalette.BLUE)
                .text("Customers right-click them to add the trade to their shopping list. Stalls side by side make one long stall");
        scene.idle(90);
        // the register: near the stock ticker it takes the place of the stock keeper
        BlockPos ticker = new BlockPos(2, 1, 1);
        // The register sits at x = 3, right beside the ticker at x = 2 on z = 1. The ticker's
        // facing is the vanilla HorizontalDirectionalBlock.FACING property.
        BlockPos register = new BlockPos(3, 1, 1);
        CNFPonder.run(scene, level -> {
            put(level, ticker, AllBlocks.STOCK_TICKER.getDefaultState()
                    .setValue(HorizontalDirectionalBlock.FACING, FRONT));
            put(level, register,
                    CNFShops.CASH_REGISTER.get().defaultBlockState().setValue(CashRegisterBlock.FACING, FRONT));
        });
        scene.overlay().showText(90)
                .pointAt(util.vector().topOf(register))
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .text("A cash register next to a Stock Ticker stands in for the Stock Keeper: right-click it to pay a shopping list");
        scene.idle(100);
        scene.markAsFinished();
    }

    /**
     * Opens each scene with a base plate of size 7 at the origin, a 0.9 zoom and a 10-tick pause.
     * It then shows the section x 0 to 6, y 1 to 3, z 0 to 4, moving downward into place.
     */
    private static void start(SceneBuilder scene, SceneBuildingUtil util, String id, String title) {
        scene.title(id, title);
        scene.configureBasePlate(0, 0, 7);
        scene.scaleSceneView(0.9f);
        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(util.select().fromTo(0, 1, 0, 6, 3, 4), Direction.DOWN);
    }

    private static void put(Level level, BlockPos pos, BlockState state) {
        // Block.UPDATE_ALL: neighbours are notified and the change is sent to clients.
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Re-evaluates the shape of every existing block in the selection. */
    private static void join(Level level, Selection selection) {
        // One pass in the selection's order. setBlock keeps the state it is given for the position
        // it writes, so each non-air block gets its updateShape run against its neighbours through
        // Block.updateFromNeighbourShapes and the result is written back. Air is skipped, so
        // nothing is set at empty positions.
        selection.forEach(pos -> {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir())
                level.setBlock(pos, Block.updateFromNeighbourShapes(state, level, pos), Block.UPDATE_ALL);
        });
    }
}
