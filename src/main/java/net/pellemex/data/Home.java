/*
 * Pairs a display title with an integer index.
 */
package net.pellemex.data;

public class Home {
    public String title;
    public int index;

    public Home(String title, int index) {
        this.title = title;
        this.index = index;
    }
}
