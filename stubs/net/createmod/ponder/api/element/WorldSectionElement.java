// Stand-in for Ponder (plain): a shown section of the scene world.
package net.createmod.ponder.api.element;

public class WorldSectionElement {
    public void queueRedraw() {
    }
}
