// Stand-in for Ponder (plain): a shown section of the scene world.
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.scene.Selection;

public class WorldSectionElement {
    /** The positions this section shows; blocks elsewhere in the scene world are not drawn. */
    public final Selection section;

    public WorldSectionElement(Selection section) {
        this.section = section;
    }

    public void queueRedraw() {
    }
}
