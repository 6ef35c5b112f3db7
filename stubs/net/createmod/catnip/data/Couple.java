// Stand-in for Catnip (plain): an ordered pair of two values of one type.
package net.createmod.catnip.data;

public class Couple<T> {
    private final T first;
    private final T second;

    protected Couple(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }

    public T getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }

    public Couple<T> swap() {
        return new Couple<>(second, first);
    }
}
