// Stand-in for Create 6 (plain): the Create entity kinds the mod uses.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import net.minecraft.world.entity.EntityType;

public class AllEntityTypes {
    public static final EntityType<SeatEntity> SEAT = new EntityType<>(0.25f, 0.35f);
}
