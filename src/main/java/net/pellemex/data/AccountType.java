/*
 * Lists the five account kinds in a fixed declaration order.
 */
package net.pellemex.data;

public enum AccountType {
    Guide,
    Teacher,
    Parent,
    Nursery,
    Secondary,
}
