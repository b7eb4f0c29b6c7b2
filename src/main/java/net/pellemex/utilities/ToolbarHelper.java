package net.pellemex.utilities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class ToolbarHelper {

    /**
     * For the stand-alone activities that lead back: shows the title and the up arrow, which
     * LoginActivity handles as android.R.id.home and the others follow to their manifest parent.
     */
    public static void setTitle(AppCompatActivity activity, String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The title alone: for the screens inside HomeActivity, which set it again when they resume,
     * and for UpdateActivity, which has nothing to lead back to.
     */
    public static void CustomizeToolbar(AppCompatActivity activity, String title) {
        activity.getSupportActionBar().setTitle(title);
    }
}
