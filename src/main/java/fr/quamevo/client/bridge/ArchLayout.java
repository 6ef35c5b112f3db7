package fr.quamevo.client.bridge;

/** Arch layouts for bridge spans. */
public enum ArchLayout {
    /**
     * Declaration order fixes ordinal() and values() order, so reordering affects anything relying
     * on them.
     */
    INCLINED,
    LEVEL,
    STEPPED,
    PIERS
}
