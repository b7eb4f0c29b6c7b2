/*
 * Keeps the user on the update screen: updateClick sends them to the store listing, and onRestart
 * runs when they come back and calls HomeActivity.checkVersion with isUpdateView true.
 */
package net.pellemex.rasd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.pellemex.utilities.ToolbarHelper;

/**********************************************
 * Shown while the store lists another version. The button opens the store page; coming back
 * checks the listed version again, which returns to HomeActivity once it matches.
 **********************************************/
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ToolbarHelper.CustomizeToolbar(this, "تحديث التطبيق");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    public void updateClick(View view) {
        try {
            // The market scheme needs a store app; without one, ActivityNotFoundException falls
            // back to the web listing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "net.pellemex.mharat.pro")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "net.pellemex.mharat.pro")));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart rather than onResume, so the check runs on return from the store but not when
        // the screen is first shown.
        HomeActivity.checkVersion(this, true);
    }
}
