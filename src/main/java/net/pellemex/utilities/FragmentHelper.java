package net.pellemex.utilities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import net.pellemex.rasd.R;

public class FragmentHelper {

    /**
     * Replaces the screen in HomeActivity's container under the tag "fragment" and adds it to the
     * back stack. Callers on the page's bridge thread get the change posted to the UI thread; it
     * is executed at once, so the new screen's views exist when the next posted task runs.
     */
    public static void changeFragment(Context context, final Fragment fragment) {
        final FragmentActivity activity = (FragmentActivity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "fragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        });
    }
}
