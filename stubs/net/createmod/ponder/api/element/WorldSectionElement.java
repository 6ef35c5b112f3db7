// Stand-in for Ponder (plain): a shown section of the scene world.
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.scene.Selection;

public class WorldSectionElement {
    public final Selection section;
    /** Set when the section must be rebuilt; nothing is drawn here. */
    public boolean redrawQueued;

    public WorldSectionElement(Selection section) {
        this.section = section;
    }

    public void queueRedraw() {
        redrawQueued = true;
    }
}
