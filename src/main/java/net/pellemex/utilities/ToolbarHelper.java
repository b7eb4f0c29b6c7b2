package net.pellemex.utilities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class ToolbarHelper {

    /**
     * For the stand-alone activities: shows the title and the up arrow, which the activity
     * handles as android.R.id.home.
     */
    public static void setTitle(AppCompatActivity activity, String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * For the screens inside HomeActivity: each one sets its title again when it resumes.
     */
    public static void CustomizeToolbar(AppCompatActivity activity, String title) {
        activity.getSupportActionBar().setTitle(title);
    }
}
