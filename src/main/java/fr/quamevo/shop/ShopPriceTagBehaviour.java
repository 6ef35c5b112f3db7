package fr.quamevo.shop;

import com.simibubi.create.content.logistics.tableCloth.TableClothFilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

/**
 * The table cloth's price tag, placed by {@link ShopPriceTagSlot} from the shop's layout instead
 * of the cloth's edge.
 */
public class ShopPriceTagBehaviour extends TableClothFilteringBehaviour {

    private final ShopPriceTagSlot slot = new ShopPriceTagSlot();

    public ShopPriceTagBehaviour(final ShopBlockEntity be) {
        super(be);
    }

    /** Drawing and click tests both read the slot from here. */
    @Override
    public ValueBoxTransform getSlotPositioning() {
        return this.slot;
    }
}
