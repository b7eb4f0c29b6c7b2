/*
 * Converts dp to whole pixels using the system density, dropping any fraction.
 */
package net.pellemex.utilities;

import android.content.res.Resources;

public class Pixel {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
