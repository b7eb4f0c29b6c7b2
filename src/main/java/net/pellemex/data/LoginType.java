/*
 * Names the two supported login kinds, Nafaz and Noor.
 */
package net.pellemex.data;

public enum LoginType {
    Nafaz,
    Noor,
}
