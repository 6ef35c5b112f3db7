// Stand-in for DataFixerUpper (plain): a data-fixer type, only named.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
