/*
 * Shows and hides the soft keyboard for one activity through the input method service, which is
 * looked up again on each call.
 */
package net.pellemex.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboard {
    Activity activity;

    public SoftKeyboard(Activity activity) {
        this.activity = activity;
    }

    InputMethodManager manager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideSoftKeyboard() {
        View view = activity.getCurrentFocus();
        // With nothing focused, the window's decor view supplies the token, so the hide call still
        // has a window.
        if (view == null)
            view = activity.getWindow().getDecorView();
        manager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void ShowKeyboard(EditText field) {
        manager().showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
