// Stand-in for Create 6 (plain): the partial models the mod draws with (blank placeholder art).
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public class AllPartialModels {
    public static final PartialModel SHAFT_HALF = block("shaft_half");
    public static final PartialModel SHAFT = block("shaft");
    public static final PartialModel TABLE_CLOTH_PRICE_SIDE = block("table_cloth/price_side");

    private static PartialModel block(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/" + path));
    }
}
