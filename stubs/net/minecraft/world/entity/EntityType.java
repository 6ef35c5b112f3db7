// Stand-in for Minecraft 1.21.1 (plain): a kind of entity, with its size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(0.25f, 0.25f);

    final float width;
    final float height;

    public EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
