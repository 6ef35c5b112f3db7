package fr.quamevo.lamp;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** Blocs et objets d'une lampe tout en bois pour une essence. */
public final class LampWood {

    public final String name;
    public DeferredBlock<LampFootBlock> foot;
    public DeferredBlock<LampShaftBlock> shaft;
    public DeferredBlock<LampArmBlock> arm;
    public DeferredItem<LampItem> lamp;
    public DeferredItem<LampItem> post;

    public LampWood(String name) {
        this.name = name;
    }

    /** Objet correspondant à cette forme. */
    public Item item(LampShape shape) {
        // POST has its own item and every other shape shares the lamp item. get() needs the
        // deferred entry to be registered already.
        return (shape == LampShape.POST ? post : lamp).get();
    }
}
