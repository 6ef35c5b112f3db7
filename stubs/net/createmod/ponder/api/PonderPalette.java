// Stand-in for Ponder (plain): colours of scene texts.
package net.createmod.ponder.api;

public enum PonderPalette {
    RED, GREEN, BLUE
}
