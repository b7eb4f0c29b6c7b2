/*
 * Shows the password-recovery screen by inflating its layout, setting the toolbar title through
 * ToolbarHelper and painting the window background white.
 */
package net.pellemex.rasd;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.pellemex.utilities.ToolbarHelper;

public class ForgetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        ToolbarHelper.setTitle(this, "استعادة كلمة المرور");
        // Painting the decor view white keeps the area behind the layout white instead of the
        // theme's window colour.
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    public void forgetClick(View view) {
    }

    public void logoutClick(View view) {
    }
}
